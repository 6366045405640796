/*
 * Stores a 32-bit integer through an LLVM pointer by picking one of four write strategies at run
 * time and recording in a bit set which strategies have been seen, so later executions can take a
 * direct path. A native pointer is written either directly or, when it is an auto-dereferenced
 * handle, through a receiver node plus a dispatched write library. A managed pointer is written
 * through a write library cached per receiver object, up to three of them, and after that through
 * one uncached library. Each execute method reads state_0_ and tries the active strategies in a
 * fixed order; on a miss it deoptimizes into executeAndSpecialize, which activates a strategy,
 * fills its caches and performs the store. A nested offset variant repeats this scheme with an
 * extra long offset and also offers a stateless uncached instance. Both classes can be
 * pre-specialized by prepareForAOT, and the first interpreted execution afterwards discards that
 * state.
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
 * Store node whose address and value come from two child expressions. Bits of state_0_: 0x1 marks
 * AOT preparation, 0x2 opNative, 0x4 opDerefHandle, 0x8 opManaged0 (the cached library chain) and
 * 0x10 opManaged1 (the uncached library). Masks test groups of bits: 0x1e is any strategy, 0x6
 * covers the native pointer strategies and 0x18 the managed ones.
 */
@GeneratedBy(LLVMI32StoreNode.class)
public final class LLVMI32StoreNodeGen extends LLVMI32StoreNode implements GenerateAOT.Provider {

    /**
     * Gives volatile reads and compare-and-set on opManaged0_cache, so threads that specialize at
     * the same time can each prepend an entry without overwriting one another's.
     */
    static final InlineSupport.ReferenceField<OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", OpManaged0Data.class);
    /**
     * Resolved once per class and shared by every instance. It supplies the dispatched library for
     * handles, the per-receiver cached libraries and the uncached fallback.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> LL_VM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated only by execute(VirtualFrame); the other entry points receive the address already
     * computed.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Read with executeI32, so a non-int result arrives through UnexpectedResultException rather
     * than as a return value.
     */
    @Child private LLVMExpressionNode value_;

    private LLVMI32StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Compiled code folds these bits as constants. Every execute path that reaches
     * executeAndSpecialize from compiled code calls transferToInterpreterAndInvalidate first, so
     * code built on old bits is thrown away before the bits change.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Set together with bit 0x4 and cleared again by resetAOT_, so it can be null while the node
     * is running; the fast paths check it before use.
     */
    @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
    /**
     * Dispatched write library created with a limit of 3, used to write to the object that a
     * handle resolves to.
     */
    @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
    /**
     * Head of a singly linked list of per-receiver libraries, newest first, never longer than
     * three entries. It is set to null when opManaged1 replaces the cached strategy.
     */
    @Child @InlineSupport.UnsafeAccessedField private OpManaged0Data opManaged0_cache;

    /**
     * Entry point for operands that are already evaluated and of any type. Only an Integer value
     * can match a strategy; any other value falls through to executeAndSpecialize, which throws
     * UnsupportedSpecializationException.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        int state_0 = state_0_;
        // After prepareForAOT the 0x1 bit is set. In the interpreter this sends the call to
        // executeAndSpecialize, which clears the pre-built state and re-specializes on real
        // inputs; compiled code keeps using the AOT state as it is.
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if (((state_0 & 0x1e)) != 0 /* is-active opNative || opDerefHandle || opManaged0 || opManaged1 */) {
            if (valueValue instanceof Integer) {
                int valueValue_ = (int) valueValue;
                if (((state_0 & 0x6)) != 0 /* is-active opDerefHandle(opNative) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                        // opNative applies only when isAutoDerefHandle is false, so a handle
                        // pointer falls through to the opDerefHandle check even when 0x2 is
                        // active.
                        if (((state_0 & 0x2)) != 0 /* is-active opNative() */&& !isAutoDerefHandle(addressValue_)) {
                            doOp(addressValue_, valueValue_);
                            return;
                        }
                        if (((state_0 & 0x4)) != 0 /* is-active opDerefHandle() */) {
                            LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                            // The two children are read into locals and null-checked because
                            // resetAOT_ can clear them and they are published one after the other.
                            if (getReceiver__ != null) {
                                LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                if (nativeWrite__ != null && isAutoDerefHandle(addressValue_)) {
                                    LLVMI32StoreNode.doOpDerefHandle(addressValue_, valueValue_, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if (((state_0 & 0x18)) != 0 /* is-active opManaged1(opManaged0) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                        if (((state_0 & 0x8)) != 0 /* is-active opManaged0() */) {
                            // The first library whose accepts returns true for the receiver
                            // performs the store. Because the list holds at most three entries,
                            // ExplodeLoop can unroll the walk in compiled code.
                            for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                                if (s2_.nativeWrite_.accepts(addressValue_.getObject())) {
                                    LLVMI32StoreNode.doOpManaged(addressValue_, valueValue_, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        // Once 0x10 is set, 0x8 is cleared and the list is null, so every managed
                        // receiver goes through the uncached boundary call.
                        if ((state_0 & 0x10) != 0 /* is-single-active opManaged1() */) {
                            opManaged1Boundary(state_0, addressValue_, valueValue_);
                            return;
                        }
                    }
                }
            }
        }
        // No active strategy matched these operands. Compiled code is invalidated before
        // specializing so that the changed state bits take effect.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Kept out of compiled code by TruffleBoundary, because the uncached library is looked up for
     * each receiver on every call.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary(int state_0, LLVMManagedPointer addressValue_, int valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Makes this node the current encapsulating node while the uncached library runs, so
        // anything it reports is attributed to this store. The previous node is kept so it can be
        // put back.
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMI32StoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__1);
        } finally {
            // Restored in finally so an exception from the write still leaves the caller's
            // encapsulating node in place.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Typed entry point: the value is already an int and the address an LLVMPointer, so the
     * Integer check is dropped. Strategies are tried in the same order as in the generic entry
     * point.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(LLVMPointer addressValue, int valueValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if (((state_0 & 0x1e)) != 0 /* is-active opNative || opDerefHandle || opManaged0 || opManaged1 */) {
            if (((state_0 & 0x6)) != 0 /* is-active opDerefHandle(opNative) */) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (((state_0 & 0x2)) != 0 /* is-active opNative() */&& !isAutoDerefHandle(addressValue_)) {
                        doOp(addressValue_, valueValue);
                        return;
                    }
                    if (((state_0 & 0x4)) != 0 /* is-active opDerefHandle() */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null && isAutoDerefHandle(addressValue_)) {
                                LLVMI32StoreNode.doOpDerefHandle(addressValue_, valueValue, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
            }
            if (((state_0 & 0x18)) != 0 /* is-active opManaged1(opManaged0) */) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if (((state_0 & 0x8)) != 0 /* is-active opManaged0() */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(addressValue_.getObject())) {
                                LLVMI32StoreNode.doOpManaged(addressValue_, valueValue, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0x10) != 0 /* is-single-active opManaged1() */) {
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
     * Same as opManaged1Boundary, but for the typed int entry point.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary0(int state_0, LLVMManagedPointer addressValue_, int valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMI32StoreNode.doOpManaged(addressValue_, valueValue, nativeWrite__1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates both children, then dispatches the store on the current state bits.
     */
    @ExplodeLoop
    @Override
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Both children run before the state is inspected, so each child's side effects happen
        // exactly once, even on the path that specializes.
        Object addressValue = this.address_.executeGeneric(frameValue);
        int valueValue;
        try {
            valueValue = this.value_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(addressValue, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if (((state_0 & 0x1e)) != 0 /* is-active opNative || opDerefHandle || opManaged0 || opManaged1 */) {
            if (((state_0 & 0x6)) != 0 /* is-active opDerefHandle(opNative) */) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (((state_0 & 0x2)) != 0 /* is-active opNative() */&& !isAutoDerefHandle(addressValue_)) {
                        doOp(addressValue_, valueValue);
                        return;
                    }
                    if (((state_0 & 0x4)) != 0 /* is-active opDerefHandle() */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null && isAutoDerefHandle(addressValue_)) {
                                LLVMI32StoreNode.doOpDerefHandle(addressValue_, valueValue, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
            }
            if (((state_0 & 0x18)) != 0 /* is-active opManaged1(opManaged0) */) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if (((state_0 & 0x8)) != 0 /* is-active opManaged0() */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(addressValue_.getObject())) {
                                LLVMI32StoreNode.doOpManaged(addressValue_, valueValue, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0x10) != 0 /* is-single-active opManaged1() */) {
                        opManaged1Boundary1(state_0, addressValue_, valueValue);
                        return;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Same as opManaged1Boundary, but for execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary1(int state_0, LLVMManagedPointer addressValue_, int valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMI32StoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Runs in the interpreter. It chooses the first strategy that fits the operands, stores its
     * caches, sets its bit and performs the store. A native non-handle pointer gives opNative, a
     * handle gives opDerefHandle, and a managed pointer gives opManaged0 until three receivers are
     * cached and opManaged1 afterwards. Any other combination throws.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int state_0 = this.state_0_;
        // Pre-built AOT state is dropped first, so specialization starts from zero bits and real
        // inputs.
        if ((state_0 & 0x1) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
            resetAOT_();
            state_0 = this.state_0_;
        }
        if (valueValue instanceof Integer) {
            int valueValue_ = (int) valueValue;
            {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // No cache is needed here: only bit 0x2 is added before writing directly.
                    if (!isAutoDerefHandle(addressValue_)) {
                        state_0 = this.state_0_ = state_0 | 0x2 /* add-active opNative() */;
                        doOp(addressValue_, valueValue_);
                        return;
                    }
                    // The opposite of the previous test, so every native pointer is handled by one
                    // of the two branches.
                    if (isAutoDerefHandle(addressValue_)) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = (super.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
                        Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Ensures the inserted node is fully visible before the field that
                        // publishes it, so another thread that reads the field never sees a partly
                        // built child.
                        VarHandle.storeStoreFence();
                        this.opDerefHandle_getReceiver_ = getReceiver__;
                        // The dispatched library with limit 3 serves every handle receiver through
                        // this one node, instead of one library per receiver.
                        LLVMManagedWriteLibrary nativeWrite__ = (super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3))));
                        Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.opDerefHandle_nativeWrite_ = nativeWrite__;
                        // The bit is set only after both children are stored, so a fast path that
                        // sees 0x4 finds them, barring a reset.
                        state_0 = this.state_0_ = state_0 | 0x4 /* add-active opDerefHandle() */;
                        LLVMI32StoreNode.doOpDerefHandle(addressValue_, valueValue_, getReceiver__, nativeWrite__);
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // Once opManaged1 is active, no new cache entries are added and control goes
                    // straight to the uncached store.
                    if ((state_0 & 0x10) == 0 /* is-not-single-active opManaged1() */) {
                        while (true) {
                            int count2_ = 0;
                            // Volatile read of the head, so entries prepended by other threads are
                            // seen. The head is kept as s2_original for the compare-and-set below.
                            OpManaged0Data s2_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                            OpManaged0Data s2_original = s2_;
                            // count2_ counts the entries that rejected the receiver. The loop
                            // stops at the first entry that accepts it, leaving s2_ non-null.
                            for (; s2_ != null && !s2_.nativeWrite_.accepts(addressValue_.getObject()); s2_ = s2_.next_) {
                                count2_++;
                            }
                            // A new entry is added only when no entry accepts and fewer than three
                            // exist. With two entries count2_ is 2, so a third is added; with
                            // three, count2_ is 3 and the code falls back to the uncached library.
                            if (s2_ == null && count2_ < 3) {
                                // The new entry links to the current head, so a successful swap
                                // prepends it and keeps the older entries.
                                s2_ = super.insert(new OpManaged0Data(s2_original));
                                LLVMManagedWriteLibrary nativeWrite__1 = (s2_.insert(LL_VM_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                                Objects.requireNonNull(nativeWrite__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.nativeWrite_ = nativeWrite__1;
                                // Succeeds only if the head is still s2_original. If another
                                // thread changed it, the loop starts over, scans the new list
                                // again and may find that the receiver is now accepted.
                                if (OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    state_0 = this.state_0_ = state_0 | 0x8 /* add-active opManaged0() */;
                                } else {
                                    // retry
                                    continue;
                                }
                            }
                            // s2_ is non-null either because an existing entry accepted the
                            // receiver or because a new one was just installed.
                            if (s2_ != null) {
                                LLVMI32StoreNode.doOpManaged(addressValue_, valueValue_, s2_.nativeWrite_);
                                return;
                            }
                            // The cache is full and rejected the receiver, so control leaves the
                            // loop for the uncached strategy.
                            break;
                        }
                    }
                    // From here on, managed stores use one uncached library chosen per receiver
                    // instead of the cached list.
                    LLVMManagedWriteLibrary nativeWrite__1 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        nativeWrite__1 = (LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject()));
                        opManaged0_cache = null;
                        // Clears 0x8 and sets 0x10 in one step. For example, state 0x0A (opNative
                        // plus opManaged0) becomes 0x0A & 0xfffffff7 = 0x02, then 0x02 | 0x10 =
                        // 0x12.
                        state_0 = this.state_0_ = state_0 & 0xfffffff7 /* remove-active opManaged0() */| 0x10 /* set-single-active opManaged1() */;
                        LLVMI32StoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
            }
        }
        // Reached for a non-Integer value or an address that is neither a native nor a managed
        // pointer. The two child nodes and the operands are reported.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, addressValue, valueValue);
    }

    /**
     * Pre-activates opNative and opDerefHandle with their caches and sets 0x1 last. The managed
     * strategies stay inactive because they depend on receiver objects that are only known at run
     * time.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Preparing an already prepared node does nothing.
        if ((this.state_0_ & 0x1) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
            return;
        }
        this.state_0_ = this.state_0_ | 0x2 /* add-active opNative() */;
        /* Initialization of specialization cache opDerefHandle_ */ {
            LLVMDerefHandleGetReceiverNode getReceiver__ = (super.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_getReceiver_ = getReceiver__;
            LLVMManagedWriteLibrary nativeWrite__ = (super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3))));
            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_nativeWrite_ = nativeWrite__;
        }
        // The receiver node is always cast and prepared. The library is prepared only if it
        // implements GenerateAOT.Provider.
        assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
        if (this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1);
            ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
        }
        this.state_0_ = this.state_0_ | 0x4 /* add-active opDerefHandle() */;
        int state_0 = this.state_0_;
        // The start bit goes on last, after the strategy bits and caches are in place.
        this.state_0_ = state_0 | 0x1 /* add-active start(opNative,opDerefHandle,opManaged0,opManaged1) */;
    }

    /**
     * Undoes prepareForAOT. It returns at once if 0x1 is clear; otherwise it zeroes every state
     * bit and drops the deref-handle children.
     */
    private void resetAOT_() {
        int state_0 = this.state_0_;
        if ((state_0 & 0x1) == 0 /* is-not-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
            return;
        }
        this.state_0_ = 0;
        opDerefHandle_getReceiver_ = null;
        opDerefHandle_nativeWrite_ = null;
    }

    /**
     * Factory for the address/value form of the store.
     */
    @NeverDefault
    public static LLVMI32StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI32StoreNodeGen(address, value);
    }

    /**
     * One entry of the opManaged0 cache: a write library specialized to a receiver, plus a link to
     * the next entry. DenyReplace keeps the node from being replaced in the tree.
     */
    @GeneratedBy(LLVMI32StoreNode.class)
    @DenyReplace
    private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child OpManaged0Data next_;
        /**
         * Set right after construction and before the entry is published by compare-and-set, so
         * readers always find it non-null.
         */
        @Child LLVMManagedWriteLibrary nativeWrite_;

        OpManaged0Data(OpManaged0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * Offset form of the store: the pointer, a long offset and the value are passed to the offset
     * variants of doOp, doOpDerefHandle and doOpManaged. The state bits and cache rules are the
     * same as in the enclosing class.
     */
    @GeneratedBy(LLVMI32StoreNode.LLVMI32OffsetStoreNode.class)
    public static final class LLVMI32OffsetStoreNodeGen extends LLVMI32StoreNode.LLVMI32OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Compare-and-set access to this class's own opManaged0_cache, used in the same way as in
         * the enclosing class.
         */
        static final InlineSupport.ReferenceField<OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", OpManaged0Data.class);
        /**
         * One shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * The target, offset and value children are stored here; in the methods below, only
         * execute(VirtualFrame, ...) evaluates one of them (the value), and all three are listed
         * when specialization fails.
         */
        @Child private LLVMExpressionNode target_;
        @Child private LLVMExpressionNode offset_;
        @Child private LLVMExpressionNode value_;

        private LLVMI32OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        @CompilerDirectives.CompilationFinal private int state_0_;
        @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
        @Child @InlineSupport.UnsafeAccessedField private OpManaged0Data opManaged0_cache;

        /**
         * Entry point with the value of any type. Only an Integer matches a strategy; anything
         * else falls through to executeAndSpecialize and makes it throw.
         */
        @ExplodeLoop
        @Override
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state_0 = state_0_;
            // As in the enclosing class, the first interpreted run after AOT preparation
            // re-specializes from scratch.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if (((state_0 & 0x1e)) != 0 /* is-active opNative || opDerefHandle || opManaged0 || opManaged1 */) {
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int) valueValue;
                    if (((state_0 & 0x6)) != 0 /* is-active opDerefHandle(opNative) */) {
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            // Handle pointers skip opNative and are tried against opDerefHandle
                            // next.
                            if (((state_0 & 0x2)) != 0 /* is-active opNative() */&& !isAutoDerefHandle(targetValue_)) {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                            if (((state_0 & 0x4)) != 0 /* is-active opDerefHandle() */) {
                                LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                                if (getReceiver__ != null) {
                                    LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                    if (nativeWrite__ != null && isAutoDerefHandle(targetValue_)) {
                                        LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, getReceiver__, nativeWrite__);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    if (((state_0 & 0x18)) != 0 /* is-active opManaged1(opManaged0) */) {
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if (((state_0 & 0x8)) != 0 /* is-active opManaged0() */) {
                                // Returns on the first entry that accepts the receiver. A miss
                                // falls to the uncached check, and then to specialization.
                                for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                                    if (s2_.nativeWrite_.accepts(targetValue_.getObject())) {
                                        LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, s2_.nativeWrite_);
                                        return;
                                    }
                                }
                            }
                            if ((state_0 & 0x10) != 0 /* is-single-active opManaged1() */) {
                                opManaged1Boundary(state_0, targetValue_, offsetValue, valueValue_);
                                return;
                            }
                        }
                    }
                }
            }
            // Nothing matched: compiled code is invalidated and the node specializes for these
            // operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Store through an uncached library chosen for this receiver, kept out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary(int state_0, LLVMManagedPointer targetValue_, long offsetValue, int valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed entry point where the value is already an int, so the Integer check is skipped.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, int valueValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if (((state_0 & 0x1e)) != 0 /* is-active opNative || opDerefHandle || opManaged0 || opManaged1 */) {
                if (((state_0 & 0x6)) != 0 /* is-active opDerefHandle(opNative) */) {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (((state_0 & 0x2)) != 0 /* is-active opNative() */&& !isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                        if (((state_0 & 0x4)) != 0 /* is-active opDerefHandle() */) {
                            LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                            if (getReceiver__ != null) {
                                LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                if (nativeWrite__ != null && isAutoDerefHandle(targetValue_)) {
                                    LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if (((state_0 & 0x18)) != 0 /* is-active opManaged1(opManaged0) */) {
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        if (((state_0 & 0x8)) != 0 /* is-active opManaged0() */) {
                            for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                                if (s2_.nativeWrite_.accepts(targetValue_.getObject())) {
                                    LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x10) != 0 /* is-single-active opManaged1() */) {
                            opManaged1Boundary0(state_0, targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Boundary store for the typed int entry point.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary0(int state_0, LLVMManagedPointer targetValue_, long offsetValue, int valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates only the value child; the target and offset come in as arguments.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state_0 = state_0_;
            int valueValue;
            try {
                valueValue = this.value_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if (((state_0 & 0x1e)) != 0 /* is-active opNative || opDerefHandle || opManaged0 || opManaged1 */) {
                if (((state_0 & 0x6)) != 0 /* is-active opDerefHandle(opNative) */) {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (((state_0 & 0x2)) != 0 /* is-active opNative() */&& !isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                        if (((state_0 & 0x4)) != 0 /* is-active opDerefHandle() */) {
                            LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                            if (getReceiver__ != null) {
                                LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                if (nativeWrite__ != null && isAutoDerefHandle(targetValue_)) {
                                    LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if (((state_0 & 0x18)) != 0 /* is-active opManaged1(opManaged0) */) {
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        if (((state_0 & 0x8)) != 0 /* is-active opManaged0() */) {
                            for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                                if (s2_.nativeWrite_.accepts(targetValue_.getObject())) {
                                    LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x10) != 0 /* is-single-active opManaged1() */) {
                            opManaged1Boundary1(state_0, targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Boundary store for the frame entry point.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary1(int state_0, LLVMManagedPointer targetValue_, long offsetValue, int valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same selection as the enclosing class's executeAndSpecialize, with an extra requirement
         * that the offset arrives as a Long.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // The offset is boxed by the Object signature, so it is unboxed here before any
            // strategy is tried.
            if (offsetValue instanceof Long) {
                long offsetValue_ = (long) offsetValue;
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int) valueValue;
                    {
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (!isAutoDerefHandle(targetValue_)) {
                                state_0 = this.state_0_ = state_0 | 0x2 /* add-active opNative() */;
                                doOp(targetValue_, offsetValue_, valueValue_);
                                return;
                            }
                            if (isAutoDerefHandle(targetValue_)) {
                                LLVMDerefHandleGetReceiverNode getReceiver__ = (super.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
                                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.opDerefHandle_getReceiver_ = getReceiver__;
                                LLVMManagedWriteLibrary nativeWrite__ = (super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3))));
                                Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.opDerefHandle_nativeWrite_ = nativeWrite__;
                                state_0 = this.state_0_ = state_0 | 0x4 /* add-active opDerefHandle() */;
                                LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue_, valueValue_, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if ((state_0 & 0x10) == 0 /* is-not-single-active opManaged1() */) {
                                while (true) {
                                    int count2_ = 0;
                                    OpManaged0Data s2_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                    OpManaged0Data s2_original = s2_;
                                    for (; s2_ != null && !s2_.nativeWrite_.accepts(targetValue_.getObject()); s2_ = s2_.next_) {
                                        count2_++;
                                    }
                                    // Limit of three cached receivers: a fourth distinct receiver
                                    // finds count2_ equal to 3 and goes to the uncached path
                                    // below.
                                    if (s2_ == null && count2_ < 3) {
                                        s2_ = super.insert(new OpManaged0Data(s2_original));
                                        LLVMManagedWriteLibrary nativeWrite__1 = (s2_.insert(LL_VM_MANAGED_WRITE_LIBRARY_.create(targetValue_.getObject())));
                                        Objects.requireNonNull(nativeWrite__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s2_.nativeWrite_ = nativeWrite__1;
                                        // Retries from a fresh head if another thread prepended an
                                        // entry first.
                                        if (OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                            state_0 = this.state_0_ = state_0 | 0x8 /* add-active opManaged0() */;
                                        } else {
                                            // retry
                                            continue;
                                        }
                                    }
                                    if (s2_ != null) {
                                        LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, s2_.nativeWrite_);
                                        return;
                                    }
                                    break;
                                }
                            }
                            LLVMManagedWriteLibrary nativeWrite__1 = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                nativeWrite__1 = (LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                                opManaged0_cache = null;
                                // Switches from the cached list to the uncached library: 0x8 is
                                // cleared, 0x10 is set, and the list was just set to null.
                                state_0 = this.state_0_ = state_0 & 0xfffffff7 /* remove-active opManaged0() */| 0x10 /* set-single-active opManaged1() */;
                                LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, nativeWrite__1);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
            }
            // Neither strategy matched: the offset was not a Long, the value not an Integer, or
            // the target not a native or managed pointer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
        }

        /**
         * Pre-activates opNative and opDerefHandle as in the enclosing class and marks the node
         * with 0x1.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0x1) != 0 /* is-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0x2 /* add-active opNative() */;
            /* Initialization of specialization cache opDerefHandle_ */ {
                LLVMDerefHandleGetReceiverNode getReceiver__ = (super.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.opDerefHandle_getReceiver_ = getReceiver__;
                LLVMManagedWriteLibrary nativeWrite__ = (super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3))));
                Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.opDerefHandle_nativeWrite_ = nativeWrite__;
            }
            assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
            if (this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1);
                ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
            }
            this.state_0_ = this.state_0_ | 0x4 /* add-active opDerefHandle() */;
            int state_0 = this.state_0_;
            this.state_0_ = state_0 | 0x1 /* add-active start(opNative,opDerefHandle,opManaged0,opManaged1) */;
        }

        /**
         * Clears the AOT state and the deref-handle children. It does nothing unless 0x1 is set.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0 /* is-not-active start(opNative,opDerefHandle,opManaged0,opManaged1) */) {
                return;
            }
            this.state_0_ = 0;
            opDerefHandle_getReceiver_ = null;
            opDerefHandle_nativeWrite_ = null;
        }

        /**
         * Builds the exception for the uncached generic entry point. No child nodes are passed
         * because the uncached instance has none.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJL(Node thisNode_, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, targetValue, offsetValue, valueValue);
        }

        /**
         * Same as the factory above, but for the uncached typed int entry point.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJI(Node thisNode_, Object targetValue, long offsetValue, int valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, targetValue, offsetValue, valueValue);
        }

        @NeverDefault
        public static LLVMI32StoreNode.LLVMI32OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI32OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Shared instance that needs no adoption and keeps no state, for callers without a place
         * in a node tree.
         */
        @NeverDefault
        public static LLVMI32StoreNode.LLVMI32OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Per-receiver cache entry of the offset variant, with the same structure and rules as the
         * enclosing class's entry.
         */
        @GeneratedBy(LLVMI32StoreNode.LLVMI32OffsetStoreNode.class)
        @DenyReplace
        private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            OpManaged0Data(OpManaged0Data next_) {
                this.next_ = next_;
            }

        }

        /**
         * Stateless version of the offset store: each call picks the strategy again and uses
         * uncached helpers, so no state or caches are kept between calls.
         */
        @GeneratedBy(LLVMI32StoreNode.LLVMI32OffsetStoreNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI32StoreNode.LLVMI32OffsetStoreNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int) valueValue;
                    {
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (!isAutoDerefHandle(targetValue_)) {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                            if (isAutoDerefHandle(targetValue_)) {
                                // Uses the uncached receiver node and the general uncached write
                                // library, since nothing is cached for handles.
                                LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            // The uncached library is looked up for this receiver object on every
                            // call.
                            LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                            return;
                        }
                    }
                }
                throw newUnsupportedSpecializationException3LJL(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Typed counterpart of the generic uncached store, with the Integer check dropped
             * because the value is already an int.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, int valueValue) {
                {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                        if (isAutoDerefHandle(targetValue_)) {
                            LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        LLVMI32StoreNode.LLVMI32OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                        return;
                    }
                }
                throw newUnsupportedSpecializationException3LJI(this, targetValue, offsetValue, valueValue);
            }

            /**
             * This entry point would need the value child to be evaluated, and the uncached
             * instance has no children, so calling it always fails.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

        }
    }
}
