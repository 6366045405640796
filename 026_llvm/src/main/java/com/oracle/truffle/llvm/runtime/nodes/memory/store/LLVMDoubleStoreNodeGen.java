/*
 * Stores a double through an LLVM pointer, choosing a path by pointer kind: a plain native
 * address, a native address that isAutoDerefHandle flags, or a managed pointer whose object is
 * written via LLVMManagedWriteLibrary. Each node keeps the paths it has taken as bits in state_0_.
 * Execute methods test those bits and call the matching do-method, and any input no bit covers
 * goes to executeAndSpecialize, which sets bits and children under the node lock. Managed objects
 * use a chain of up to three cached libraries, then an uncached one. The nested offset node
 * repeats this with a long offset and adds a stateless uncached form.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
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
 * Store node for a double at an address; operands come from child expressions in
 * execute(VirtualFrame) or are passed in through the executeWithTarget overloads. Bits of
 * state_0_: 0b1 AOT-prepared, 0b10 plain native store, 0b100 deref-handle store, 0b1000 cached
 * managed store, 0b10000 uncached managed store. Bit 0b1 of exclude_ bars the cached managed path
 * once the uncached one has taken over.
 */
@GeneratedBy(LLVMDoubleStoreNode.class)
public final class LLVMDoubleStoreNodeGen extends LLVMDoubleStoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class; executeAndSpecialize creates cached and dispatched instances from
     * it, and the boundary methods and the nested Uncached class fetch uncached instances from it.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> L_L_V_M_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Operand children: address_ yields the pointer as a generic Object and value_ the double.
     * Only execute(VirtualFrame) evaluates them; both are also handed to
     * UnsupportedSpecializationException as the nodes whose values failed.
     */
    @Node.Child private LLVMExpressionNode address_;
    @Node.Child private LLVMExpressionNode value_;
    /**
     * Volatile, so a thread that sees a bit also sees the child fields written before it;
     * compilation-final, so compiled code treats the bits as constants.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Only bit 0b1 is used: it is set when the cached managed chain gives way to the uncached
     * library, after which executeAndSpecialize skips the chain. resetAOT_ is the only method that
     * clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Children used only by the deref-handle path; created on the first deref-handle store or by
     * prepareForAOT, and passed as they are to doOpDerefHandle.
     */
    @Node.Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
    @Node.Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
    /**
     * Head of a singly linked chain of cached managed-write libraries, newest first; set to null
     * when the node switches to the uncached managed path.
     */
    @Node.Child private OpManaged0Data opManaged0_cache;

    private LLVMDoubleStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Entry for callers that already hold both operands as Objects. Order of tests: the value must
     * be a boxed Double; then a native pointer goes to doOp or doOpDerefHandle by
     * isAutoDerefHandle; then a managed pointer tries each cached library and falls back to the
     * uncached boundary. Any miss, such as an Integer value, invalidates compiled code and
     * specializes, and for an Integer that ends in UnsupportedSpecializationException.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(Object addressValue, Object valueValue) {
        // Read once, so every test in this call sees the same bits even if another thread
        // specializes the node meanwhile.
        int state_0 = state_0_;
        // With the AOT bit set, an interpreted call takes the slow path once so that resetAOT_
        // drops the pre-activated state and the node specializes on real values; compiled code
        // skips this test and uses the pre-activated paths.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // Mask 0b11110 covers all four store paths but not the AOT bit; with none active the node
        // is uninitialized and falls through to specialization.
        if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, double), opDerefHandle(LLVMNativePointer, double), opManaged(LLVMManagedPointer, double), opManaged(LLVMManagedPointer, double) */ && valueValue instanceof Double) {
            double valueValue_ = (double) valueValue;
            // LLVMTypes decides the pointer kind, so an address that is neither native nor managed
            // matches no branch here or below and goes to specialization.
            if ((state_0 & 0b000110) != 0 /* is-active doOp(LLVMNativePointer, double), opDerefHandle(LLVMNativePointer, double) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // The two native paths split on isAutoDerefHandle, so both bits can be active at
                // once and each call still picks exactly one.
                if ((state_0 & 0b000010) != 0 /* is-active doOp(LLVMNativePointer, double) */ && !isAutoDerefHandle(addressValue_)) {
                    doOp(addressValue_, valueValue_);
                    return;
                }
                if ((state_0 & 0b000100) != 0 /* is-active opDerefHandle(LLVMNativePointer, double) */ && isAutoDerefHandle(addressValue_)) {
                    LLVMDoubleStoreNode.doOpDerefHandle(addressValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                    return;
                }
            }
            if ((state_0 & 0b011000) != 0 /* is-active opManaged(LLVMManagedPointer, double), opManaged(LLVMManagedPointer, double) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, double) */) {
                    // Unrolled in compiled code by @ExplodeLoop; the chain holds at most three
                    // links, and the first library whose accepts() takes the pointer's object
                    // performs the write.
                    for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, s2_.nativeWrite_);
                            return;
                        }
                    }
                }
                // Reached when no cached link accepts the object or when the chain has been
                // dropped; the uncached library is looked up per call inside a boundary, keeping
                // that lookup out of compiled code.
                if ((state_0 & 0b010000) != 0 /* is-active opManaged(LLVMManagedPointer, double) */) {
                    opManaged1Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
        }
        // Nothing matched: discard compiled code for this node and specialize in the interpreter,
        // which either widens state_0_ or throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Managed store with an uncached library looked up for the pointer's object on every call.
     * This node is made the current encapsulating node for the call, and the previous one is
     * restored in finally even if the write throws.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary(int state_0, LLVMManagedPointer addressValue_, double valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // An uncached library is not a child of this node, so the encapsulating reference lets
        // code reached through it find this node as the current location.
        Node prev_ = encapsulating_.set(this);
        try {
            // getUncached(receiver) returns a library suited to this object's kind without storing
            // anything in the tree.
            LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, opManaged1_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as the Object overload, but the value is already a primitive double, so only
     * the pointer kind is tested; on a miss the double is boxed into executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, double valueValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, double), opDerefHandle(LLVMNativePointer, double), opManaged(LLVMManagedPointer, double), opManaged(LLVMManagedPointer, double) */) {
            if ((state_0 & 0b000110) != 0 /* is-active doOp(LLVMNativePointer, double), opDerefHandle(LLVMNativePointer, double) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b000010) != 0 /* is-active doOp(LLVMNativePointer, double) */ && !isAutoDerefHandle(addressValue_)) {
                    doOp(addressValue_, valueValue);
                    return;
                }
                if ((state_0 & 0b000100) != 0 /* is-active opDerefHandle(LLVMNativePointer, double) */ && isAutoDerefHandle(addressValue_)) {
                    LLVMDoubleStoreNode.doOpDerefHandle(addressValue_, valueValue, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                    return;
                }
            }
            if ((state_0 & 0b011000) != 0 /* is-active opManaged(LLVMManagedPointer, double), opManaged(LLVMManagedPointer, double) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, double) */) {
                    for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue, s2_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b010000) != 0 /* is-active opManaged(LLVMManagedPointer, double) */) {
                    opManaged1Boundary0(state_0, addressValue_, valueValue);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Twin of opManaged1Boundary for the typed overload, with the same per-call lookup and
     * encapsulating-node handling.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary0(int state_0, LLVMManagedPointer addressValue_, double valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue, opManaged1_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates address_ then value_, in that order, and stores. value_ is asked for a primitive
     * double; if it yields something else, UnexpectedResultException carries the actual value to
     * executeAndSpecialize, which throws UnsupportedSpecializationException for any non-Double.
     * There is no outer any-bit-active test here, because each inner test already fails when
     * state_0_ is zero.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Kept generic because the pointer's kind decides the path.
        Object addressValue = this.address_.executeGeneric(frameValue);
        double valueValue;
        try {
            valueValue = this.value_.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(addressValue, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state_0 & 0b000110) != 0 /* is-active doOp(LLVMNativePointer, double), opDerefHandle(LLVMNativePointer, double) */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state_0 & 0b000010) != 0 /* is-active doOp(LLVMNativePointer, double) */ && !isAutoDerefHandle(addressValue_)) {
                doOp(addressValue_, valueValue);
                return;
            }
            if ((state_0 & 0b000100) != 0 /* is-active opDerefHandle(LLVMNativePointer, double) */ && isAutoDerefHandle(addressValue_)) {
                LLVMDoubleStoreNode.doOpDerefHandle(addressValue_, valueValue, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                return;
            }
        }
        if ((state_0 & 0b011000) != 0 /* is-active opManaged(LLVMManagedPointer, double), opManaged(LLVMManagedPointer, double) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, double) */) {
                for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                    if ((s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                        LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue, s2_.nativeWrite_);
                        return;
                    }
                }
            }
            if ((state_0 & 0b010000) != 0 /* is-active opManaged(LLVMManagedPointer, double) */) {
                opManaged1Boundary1(state_0, addressValue_, valueValue);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Twin of opManaged1Boundary for execute(VirtualFrame), with the same per-call lookup and
     * encapsulating-node handling.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary1(int state_0, LLVMManagedPointer addressValue_, double valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue, opManaged1_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path: under the node lock it picks the first path matching the operands, records it in
     * state_0_ and creates any needed children, releases the lock, then performs the store, so the
     * store itself runs without holding the lock. hasLock tells finally whether it must still
     * unlock; it is still true only when the exception at the end is thrown.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A node prepared for AOT is first returned to the uninitialized state, so its bits
            // reflect real values from here on.
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            int exclude = this.exclude_;
            // Tests run in the same order as on the fast path, so the path recorded here is the
            // one the fast path picks next time for the same inputs.
            if (valueValue instanceof Double) {
                double valueValue_ = (double) valueValue;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b000010 /* add-active doOp(LLVMNativePointer, double) */;
                        lock.unlock();
                        hasLock = false;
                        doOp(addressValue_, valueValue_);
                        return;
                    }
                    // The complement of the previous test, so every native pointer is handled by
                    // one of the two branches.
                    if (isAutoDerefHandle(addressValue_)) {
                        // Both children are inserted before the state bit is published; since
                        // state_0_ is volatile, a fast-path reader that sees bit 0b100 finds them
                        // set.
                        this.opDerefHandle_getReceiver_ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        // createDispatched(3) gives a dispatched library that caches at most three
                        // receiver types itself.
                        this.opDerefHandle_nativeWrite_ = this.insert((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                        this.state_0_ = state_0 = state_0 | 0b000100 /* add-active opDerefHandle(LLVMNativePointer, double) */;
                        lock.unlock();
                        hasLock = false;
                        LLVMDoubleStoreNode.doOpDerefHandle(addressValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // Zero means the cached chain is still allowed; once the uncached path has
                    // been taken this whole block is skipped.
                    if (exclude == 0) {
                        int count2_ = 0;
                        OpManaged0Data s2_ = this.opManaged0_cache;
                        // Walks the chain only while its bit is active, counting links that reject
                        // the object; an accepting link stops the walk with s2_ non-null.
                        if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, double) */) {
                            while (s2_ != null && !(s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        // Adds a link only when no link accepts and fewer than three were walked.
                        // Example: two links both reject, count2_ = 2, so a third is added; with
                        // three rejecting links count2_ = 3 and control falls through to the
                        // uncached path.
                        if (s2_ == null && count2_ < (3)) {
                            // The new link points to the old head, so the chain grows at the front
                            // and the newest receiver kind is tested first.
                            s2_ = super.insert(new OpManaged0Data(this.opManaged0_cache));
                            // The library is created for this specific object and adopted as the
                            // link's child through insertAccessor.
                            s2_.nativeWrite_ = s2_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            // Store-store fence: the link's fields must be visible before the head
                            // field publishes it, since fast-path readers walk the chain without
                            // the lock.
                            MemoryFence.storeStore();
                            this.opManaged0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b01000 /* add-active opManaged(LLVMManagedPointer, double) */;
                        }
                        // Either an existing accepting link or the one just added performs the
                        // write.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, s2_.nativeWrite_);
                            return;
                        }
                    }
                    // Managed fallback: the chain is full or excluded, so an uncached library
                    // takes over.
                    LLVMManagedWriteLibrary opManaged1_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        opManaged1_nativeWrite__ = (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject()));
                        // Switch to the uncached path before the store: set the exclusion bit,
                        // drop the chain, clear bit 0b1000 and set 0b10000. Mask 0xfffffff7 clears
                        // only bit 3; for example state 0b01010 becomes 0b00010, then 0b10010.
                        this.exclude_ = exclude = exclude | 0b1 /* add-excluded opManaged(LLVMManagedPointer, double) */;
                        this.opManaged0_cache = null;
                        state_0 = state_0 & 0xfffffff7 /* remove-active opManaged(LLVMManagedPointer, double) */;
                        this.state_0_ = state_0 = state_0 | 0b010000 /* add-active opManaged(LLVMManagedPointer, double) */;
                        lock.unlock();
                        hasLock = false;
                        // Runs after unlocking but still inside the try, so the encapsulating node
                        // is restored in finally whether or not the write throws.
                        LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, opManaged1_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
            }
            // Reached for a non-Double value or an address that is neither native nor managed; the
            // lock is still held here and finally releases it.
            throw new UnsupportedSpecializationException(this, new Node[]{this.address_, this.value_}, addressValue, valueValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED with no store bit, MONOMORPHIC with exactly one store bit and at most one
     * chain link, POLYMORPHIC otherwise; the AOT bit is masked out.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b11110) == 0b0 /* is-not-active doOp(LLVMNativePointer, double), opDerefHandle(LLVMNativePointer, double), opManaged(LLVMManagedPointer, double), opManaged(LLVMManagedPointer, double) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only for a single bit. Example:
            // 0b01000 & 0b00111 = 0, single; 0b01010 & 0b01001 = 0b01000, not single.
            if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active */) {
                // A lone cached-managed bit with two or more chain links still counts as
                // polymorphic.
                if (this.opManaged0_cache == null || this.opManaged0_cache.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Readies the node for ahead-of-time compilation without real inputs: creates the deref-handle
     * children, prepares them in turn, and marks AOT plus both native paths active. Managed paths
     * are not pre-activated, so a managed pointer in compiled code still deoptimizes and
     * specializes. A second call returns early once the AOT bit is set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The caller must hold this node's lock whenever the node can be adopted into a tree.
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.opDerefHandle_getReceiver_ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        this.opDerefHandle_nativeWrite_ = this.insert((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
        // The receiver node is cast to GenerateAOT.Provider without a test, while the write
        // library is prepared only if it implements that interface.
        assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
        if (this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1);
            ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
        }
        // 0b000111 is the AOT bit plus the plain-native and deref-handle bits.
        state_0 = state_0 | 0b000111 /* add-active AOT, doOp(LLVMNativePointer, double), opDerefHandle(LLVMNativePointer, double) */;
        this.state_0_ = state_0;
    }

    /**
     * Undoes prepareForAOT on the first interpreted use: clears every state and exclusion bit and
     * drops the prepared write library, so executeAndSpecialize rebuilds children for whatever
     * path it takes. Does nothing unless the AOT bit is set.
     */
    private void resetAOT_() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.state_0_ = 0b0;
        this.exclude_ = 0b0;
        this.opDerefHandle_nativeWrite_ = null;
    }

    /**
     * Factory in place of the private constructor.
     */
    public static LLVMDoubleStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMDoubleStoreNodeGen(address, value);
    }

    /**
     * One link in the cached managed chain: a library instance created for one receiver, plus the
     * next, older link. As a Node with child fields, the chain lives in the tree and is compiled
     * along with the store.
     */
    @GeneratedBy(LLVMDoubleStoreNode.class)
    private static final class OpManaged0Data extends Node {

        @Node.Child OpManaged0Data next_;
        @Node.Child LLVMManagedWriteLibrary nativeWrite_;

        OpManaged0Data(OpManaged0Data next_) {
            this.next_ = next_;
        }

        /**
         * NONE, so chain links add nothing to the reported cost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt the library as this link's
            // child.
            return super.insert(node);
        }

    }

    /**
     * Same scheme for a store taking a target pointer, a long offset and a double; the offset is
     * passed unchanged to the do-methods. The state_0_ and exclude_ bit layout matches the outer
     * node, and this class has its own chain type and a shared stateless Uncached instance.
     */
    @GeneratedBy(LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.class)
    public static final class LLVMDoubleOffsetStoreNodeGen extends LLVMDoubleOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Stateless instance returned by getUncached().
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Passed only to UnsupportedSpecializationException; no execute method here evaluates
         * target_ or offset_, as target and offset always arrive as arguments.
         */
        @Node.Child private LLVMExpressionNode target_;
        @Node.Child private LLVMExpressionNode offset_;
        /**
         * Evaluated only by executeWithTarget(VirtualFrame, LLVMPointer, long).
         */
        @Node.Child private LLVMExpressionNode value_;
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        @Node.Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Node.Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
        @Node.Child private OpManaged0Data opManaged0_cache;

        private LLVMDoubleOffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        /**
         * Generic-value entry: the value must be a boxed Double, then the pointer kind selects the
         * path exactly as in the outer node's Object overload.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double), opManaged(LLVMManagedPointer, long, double), opManaged(LLVMManagedPointer, long, double) */ && valueValue instanceof Double) {
                double valueValue_ = (double) valueValue;
                if ((state_0 & 0b000110) != 0 /* is-active doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state_0 & 0b000010) != 0 /* is-active doOp(LLVMNativePointer, long, double) */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue_);
                        return;
                    }
                    if ((state_0 & 0b000100) != 0 /* is-active opDerefHandle(LLVMNativePointer, long, double) */ && isAutoDerefHandle(targetValue_)) {
                        LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if ((state_0 & 0b011000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double), opManaged(LLVMManagedPointer, long, double) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double) */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b010000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double) */) {
                        opManaged1Boundary(state_0, targetValue_, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Uncached managed store with offset, using the outer class's library factory for the
         * per-call lookup and making this node the encapsulating node for the call.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary(int state_0, LLVMManagedPointer targetValue_, long offsetValue, double valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, opManaged1_nativeWrite__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed entry with a primitive double, so only the pointer kind is tested; a miss boxes
         * both numbers into executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, double valueValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double), opManaged(LLVMManagedPointer, long, double), opManaged(LLVMManagedPointer, long, double) */) {
                if ((state_0 & 0b000110) != 0 /* is-active doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state_0 & 0b000010) != 0 /* is-active doOp(LLVMNativePointer, long, double) */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    }
                    if ((state_0 & 0b000100) != 0 /* is-active opDerefHandle(LLVMNativePointer, long, double) */ && isAutoDerefHandle(targetValue_)) {
                        LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if ((state_0 & 0b011000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double), opManaged(LLVMManagedPointer, long, double) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double) */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b010000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double) */) {
                        opManaged1Boundary0(state_0, targetValue_, offsetValue, valueValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Twin of opManaged1Boundary for the typed overload.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary0(int state_0, LLVMManagedPointer targetValue_, long offsetValue, double valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, opManaged1_nativeWrite__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates only value_ from the frame; target and offset come from the caller. A
         * non-double result travels through UnexpectedResultException to executeAndSpecialize,
         * which rejects it.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state_0 = state_0_;
            double valueValue;
            try {
                valueValue = this.value_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double), opManaged(LLVMManagedPointer, long, double), opManaged(LLVMManagedPointer, long, double) */) {
                if ((state_0 & 0b000110) != 0 /* is-active doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state_0 & 0b000010) != 0 /* is-active doOp(LLVMNativePointer, long, double) */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    }
                    if ((state_0 & 0b000100) != 0 /* is-active opDerefHandle(LLVMNativePointer, long, double) */ && isAutoDerefHandle(targetValue_)) {
                        LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if ((state_0 & 0b011000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double), opManaged(LLVMManagedPointer, long, double) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double) */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b010000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double) */) {
                        opManaged1Boundary1(state_0, targetValue_, offsetValue, valueValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Twin of opManaged1Boundary for the frame overload.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary1(int state_0, LLVMManagedPointer targetValue_, long offsetValue, double valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, opManaged1_nativeWrite__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same locked specialization as the outer node with an extra test that the offset is a
         * boxed Long; each caller in this class passes a primitive long, which boxes to Long, so
         * from these callers that test always passes.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_0 = this.state_0_;
                int exclude = this.exclude_;
                if (offsetValue instanceof Long) {
                    long offsetValue_ = (long) offsetValue;
                    if (valueValue instanceof Double) {
                        double valueValue_ = (double) valueValue;
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (!isAutoDerefHandle(targetValue_)) {
                                this.state_0_ = state_0 = state_0 | 0b000010 /* add-active doOp(LLVMNativePointer, long, double) */;
                                lock.unlock();
                                hasLock = false;
                                doOp(targetValue_, offsetValue_, valueValue_);
                                return;
                            }
                            if (isAutoDerefHandle(targetValue_)) {
                                this.opDerefHandle_getReceiver_ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                                this.opDerefHandle_nativeWrite_ = this.insert((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                                this.state_0_ = state_0 = state_0 | 0b000100 /* add-active opDerefHandle(LLVMNativePointer, long, double) */;
                                lock.unlock();
                                hasLock = false;
                                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            // Same three-link cap as the outer node: links are added while fewer
                            // than three reject the object, then the node moves to the uncached
                            // library and sets exclude_.
                            if (exclude == 0) {
                                int count2_ = 0;
                                OpManaged0Data s2_ = this.opManaged0_cache;
                                if ((state_0 & 0b01000) != 0 /* is-active opManaged(LLVMManagedPointer, long, double) */) {
                                    while (s2_ != null && !(s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                        s2_ = s2_.next_;
                                        count2_++;
                                    }
                                }
                                // Example: the first managed object adds link one with count2_ =
                                // 0; a fourth distinct receiver kind meeting three rejecting links
                                // gives count2_ = 3 and goes uncached.
                                if (s2_ == null && count2_ < (3)) {
                                    s2_ = super.insert(new OpManaged0Data(this.opManaged0_cache));
                                    s2_.nativeWrite_ = s2_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(targetValue_.getObject())));
                                    MemoryFence.storeStore();
                                    this.opManaged0_cache = s2_;
                                    this.state_0_ = state_0 = state_0 | 0b01000 /* add-active opManaged(LLVMManagedPointer, long, double) */;
                                }
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, s2_.nativeWrite_);
                                    return;
                                }
                            }
                            LLVMManagedWriteLibrary opManaged1_nativeWrite__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                opManaged1_nativeWrite__ = (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                                // As in the outer node, the exclusion and state change are written
                                // under the lock, before it is released and the store runs.
                                this.exclude_ = exclude = exclude | 0b1 /* add-excluded opManaged(LLVMManagedPointer, long, double) */;
                                this.opManaged0_cache = null;
                                state_0 = state_0 & 0xfffffff7 /* remove-active opManaged(LLVMManagedPointer, long, double) */;
                                this.state_0_ = state_0 = state_0 | 0b010000 /* add-active opManaged(LLVMManagedPointer, long, double) */;
                                lock.unlock();
                                hasLock = false;
                                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, opManaged1_nativeWrite__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // Also reached when the offset is not a Long.
                throw new UnsupportedSpecializationException(this, new Node[]{this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rules as the outer node, applied to this node's bits and chain.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b11110) == 0b0 /* is-not-active doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double), opManaged(LLVMManagedPointer, long, double), opManaged(LLVMManagedPointer, long, double) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active */) {
                    if (this.opManaged0_cache == null || this.opManaged0_cache.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Same preparation as the outer node: native paths active, managed paths left to runtime
         * specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.opDerefHandle_getReceiver_ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            this.opDerefHandle_nativeWrite_ = this.insert((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
            assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
            if (this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1);
                ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
            }
            state_0 = state_0 | 0b000111 /* add-active AOT, doOp(LLVMNativePointer, long, double), opDerefHandle(LLVMNativePointer, long, double) */;
            this.state_0_ = state_0;
        }

        /**
         * Same reset as the outer node; opDerefHandle_getReceiver_ stays, and executeAndSpecialize
         * replaces it anyway if the deref path is taken.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0b0;
            this.exclude_ = 0b0;
            this.opDerefHandle_nativeWrite_ = null;
        }

        public static LLVMDoubleOffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMDoubleOffsetStoreNodeGen(target, offset, value);
        }

        /**
         * The shared Uncached instance keeps no state and has no children.
         */
        public static LLVMDoubleOffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Chain link for the offset node, shaped like the outer OpManaged0Data.
         */
        @GeneratedBy(LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.class)
        private static final class OpManaged0Data extends Node {

            @Node.Child OpManaged0Data next_;
            @Node.Child LLVMManagedWriteLibrary nativeWrite_;

            OpManaged0Data(OpManaged0Data next_) {
                this.next_ = next_;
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
         * Stateless form usable outside a tree: each call re-tests the inputs and uses uncached
         * libraries and an uncached receiver node, behind a boundary. It records nothing, so
         * repeated calls cost the same and any input it cannot handle throws every time.
         */
        @GeneratedBy(LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.class)
        private static final class Uncached extends LLVMDoubleOffsetStoreNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                // Same order as the cached path; a non-Double value or an unknown pointer kind
                // reaches the exception below.
                if (valueValue instanceof Double) {
                    double valueValue_ = (double) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue_);
                            return;
                        }
                        if (isAutoDerefHandle(targetValue_)) {
                            // The no-argument getUncached() gives a library that dispatches on
                            // whatever receiver it is later given, so one instance serves any
                            // handle target.
                            LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        // Uncached library looked up for this object on every call.
                        LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                        return;
                    }
                }
                // No child nodes exist, so the exception gets nulls in their place.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, valueValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, double valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (!isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    }
                    if (isAutoDerefHandle(targetValue_)) {
                        LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, (LLVMManagedWriteLibrary) LLVMDoubleStoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, valueValue);
            }

            /**
             * Needs value_ evaluated from a frame, which this childless form lacks, so it always
             * throws.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            /**
             * Always MEGAMORPHIC, since it handles every input without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Never adopted into a tree, which lets the single shared instance serve all callers.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }

}
