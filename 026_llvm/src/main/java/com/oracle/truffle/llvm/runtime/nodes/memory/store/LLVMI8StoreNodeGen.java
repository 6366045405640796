/*
 * Routes a byte store to one of three routines chosen by the kind of pointer: doOp for a native
 * pointer that fails isAutoDerefHandle, doOpDerefHandle for a native pointer that passes it, and
 * doOpManaged for a managed pointer, which goes through an LLVMManagedWriteLibrary. Two node
 * classes share this scheme: one takes an address and a value, and a nested one takes a target
 * pointer, a long offset and a value. Each keeps its own state_0_ bits for active routines, an
 * exclude_ bit, the deref-handle children and a linked cache of managed-write libraries. The
 * execute methods only read that state and call the matching routine. When nothing active fits,
 * they invalidate compiled code and call executeAndSpecialize, which under the node lock activates
 * the fitting routine, builds what it needs and performs the store; an AOT path pre-activates the
 * native routines.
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
 * Node for a store through a single address: the address and value children feed execute, or the
 * values come straight into the executeWithTarget overloads.
 */
@GeneratedBy(LLVMI8StoreNode.class)
public final class LLVMI8StoreNodeGen extends LLVMI8StoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class. The outer node, the nested offset node and its Uncached variant all
     * use it to create cached, dispatched and uncached write libraries.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> L_L_V_M_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Children that produce the address and the byte value. Only execute evaluates them; the
     * executeWithTarget overloads receive the values from their caller.
     */
    @Child private LLVMExpressionNode address_;
    @Child private LLVMExpressionNode value_;

    /**
     * Bit set of active routines: 0b1 marks AOT preparation, 0b10 doOp, 0b100 doOpDerefHandle,
     * 0b1000 the cached doOpManaged path and 0b10000 the uncached doOpManaged path. Compiled code
     * folds it to a constant, so the fall-through path invalidates before it is widened. Volatile
     * lets the unlocked fast paths see writes made under the lock.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set once the managed-pointer cache has overflowed. From then on
     * executeAndSpecialize skips the cache. In the shown code only resetAOT_ clears it.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Receiver node and dispatched write library for doOpDerefHandle. They stay null until that
     * routine is activated or the node is prepared for AOT.
     */
    @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
    @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
    /**
     * Head of the managed-pointer inline cache, newest entry first. It is written under the lock
     * and read without it by the fast paths.
     */
    @Child private OpManaged0Data opManaged0_cache;

    private LLVMI8StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Fast path for callers that pass untyped values. It reads state_0_ once and tries native
     * pointers, then cached managed libraries, then the uncached managed boundary. Anything else
     * goes to the specializing slow path.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(Object addressValue_, Object valueValue_) {
        int state_0 = state_0_;
        // In the interpreter, an AOT-prepared node sends every call through executeAndSpecialize,
        // which resets the AOT state so that real argument kinds decide the bits. Compiled code
        // skips this test and uses the pre-activated native bits directly.
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        // The mask 0b11110 covers every routine bit except AOT, so a fresh node (state 0) goes
        // straight to the deopt path. A value that is not a Byte also falls through and is
        // rejected by executeAndSpecialize.
        if (((state_0 & 0b11110)) != 0 /* is-not AOT && is-implemented doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */ && valueValue_ instanceof Byte) {
            byte valueValue__ = (byte) valueValue_;
            // A native pointer is tried first. If neither native bit fits its handle status,
            // control moves on to the managed check and, failing that, to the deopt path.
            if (((state_0 & 0b110)) != 0 /* is-not AOT (doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary)) && is-implemented doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                // The two native routines have opposite guards on isAutoDerefHandle, so at most
                // one fits a pointer. For example, with only 0b010 active, a handle pointer
                // matches neither branch and triggers activation of doOpDerefHandle.
                if (((state_0 & 0b010)) != 0 /* is-not AOT doOp(LLVMNativePointer, byte) */ && !(isAutoDerefHandle(addressValue__))) {
                    doOp(addressValue__, valueValue__);
                    return;
                } else if (((state_0 & 0b100)) != 0 /* is-not AOT doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    LLVMI8StoreNode.doOpDerefHandle(addressValue__, valueValue__, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                    return;
                }
            }
            if (((state_0 & 0b11000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) && is-implemented doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if (((state_0 & 0b1000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                    // Walks the cache from the newest entry, and the first library whose accepts
                    // returns true for the pointed-to object performs the store. ExplodeLoop
                    // unrolls the walk over the entries; executeAndSpecialize adds an entry only
                    // while fewer than three were walked.
                    for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.nativeWrite_.accepts(addressValue__.getObject())) {
                            LLVMI8StoreNode.doOpManaged(addressValue__, valueValue__, s2_.nativeWrite_);
                            return;
                        }
                    }
                }
                // Reached when no cached library accepts the object, or directly once the uncached
                // path (bit 0b10000) has replaced the cache.
                if (((state_0 & 0b10000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                    opManaged1Boundary(state_0, addressValue__, valueValue__);
                    return;
                }
            }
        }
        // No active routine fits these arguments. Compiled code built on the current state_0_ is
        // discarded before executeAndSpecialize widens it, so the next compilation sees the new
        // bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Performs a managed store with a library fetched on each call for the pointed-to object,
     * behind a boundary so that compiled code does not inline the lookup.
     */
    @TruffleBoundary
    private void opManaged1Boundary(int state_0, LLVMManagedPointer addressValue__, byte valueValue__) {
        // Makes this node the encapsulating node while the uncached library runs. The previous
        // node is restored in the finally block even if the store throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // getUncached with the receiver returns a library for that object that is not adopted
            // into this tree, which is why the encapsulating node is set around the call.
            LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            LLVMI8StoreNode.doOpManaged(addressValue__, valueValue__, nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as the Object overload for callers that already hold a typed pointer and a
     * byte, so no Byte test is needed.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(LLVMPointer addressValue_, byte valueValue_) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        if (((state_0 & 0b11110)) != 0 /* is-not AOT && is-implemented doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
            if (((state_0 & 0b110)) != 0 /* is-not AOT (doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary)) && is-implemented doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if (((state_0 & 0b010)) != 0 /* is-not AOT doOp(LLVMNativePointer, byte) */ && !(isAutoDerefHandle(addressValue__))) {
                    doOp(addressValue__, valueValue_);
                    return;
                } else if (((state_0 & 0b100)) != 0 /* is-not AOT doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    LLVMI8StoreNode.doOpDerefHandle(addressValue__, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                    return;
                }
            }
            if (((state_0 & 0b11000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) && is-implemented doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if (((state_0 & 0b1000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                    for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.nativeWrite_.accepts(addressValue__.getObject())) {
                            LLVMI8StoreNode.doOpManaged(addressValue__, valueValue_, s2_.nativeWrite_);
                            return;
                        }
                    }
                }
                if (((state_0 & 0b10000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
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
     * Same as opManaged1Boundary but takes the already unboxed byte from the typed overload.
     */
    @TruffleBoundary
    private void opManaged1Boundary0(int state_0, LLVMManagedPointer addressValue__, byte valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            LLVMI8StoreNode.doOpManaged(addressValue__, valueValue_, nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the address child generically and the value child as an i8, then dispatches like
     * the overloads above. It tests the native and managed masks directly, without the outer
     * 0b11110 test.
     */
    @ExplodeLoop
    @Override
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The address is evaluated before the value, so side effects of the two children keep that
        // order.
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        byte valueValue_;
        try {
            valueValue_ = this.value_.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(addressValue_, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        if (((state_0 & 0b110)) != 0 /* is-not AOT (doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary)) && is-implemented doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
            if (((state_0 & 0b010)) != 0 /* is-not AOT doOp(LLVMNativePointer, byte) */ && !(isAutoDerefHandle(addressValue__))) {
                doOp(addressValue__, valueValue_);
                return;
            } else if (((state_0 & 0b100)) != 0 /* is-not AOT doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(addressValue__)) {
                LLVMI8StoreNode.doOpDerefHandle(addressValue__, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                return;
            }
        }
        if (((state_0 & 0b11000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) && is-implemented doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
            if (((state_0 & 0b1000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                    if (s2_.nativeWrite_.accepts(addressValue__.getObject())) {
                        LLVMI8StoreNode.doOpManaged(addressValue__, valueValue_, s2_.nativeWrite_);
                        return;
                    }
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                opManaged1Boundary1(state_0, addressValue__, valueValue_);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Same as opManaged1Boundary, used by execute.
     */
    @TruffleBoundary
    private void opManaged1Boundary1(int state_0, LLVMManagedPointer addressValue__, byte valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            LLVMI8StoreNode.doOpManaged(addressValue__, valueValue_, nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path. Under the node lock it picks the first routine whose guard fits, records it in
     * state_0_, creates any children or cache entries it needs, releases the lock and performs the
     * store. The order (native non-handle, native handle, managed) matches the fast paths.
     * Arguments are untyped because execute also passes the raw result of a failed executeI8.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock serializes concurrent specialization of this node, so two threads cannot both
        // extend the cache or both swap in the uncached path. hasLock records whether the finally
        // block still owes an unlock.
        lock.lock();
        try {
            // An AOT-prepared node drops its pre-activated state on its first slow-path call, so
            // the bits set below reflect only arguments actually seen.
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
            }
            // The local copies are taken after the reset, so they hold the cleared values.
            int state_0 = state_0_;
            int exclude = exclude_;
            if (valueValue instanceof Byte) {
                byte valueValue_ = (byte) valueValue;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!(isAutoDerefHandle(addressValue_))) {
                        this.state_0_ = state_0 = state_0 | 0b0010 /* add-active doOp(LLVMNativePointer, byte) */;
                        // The lock is released before the store runs, so the write does not
                        // execute while holding this node's lock. Clearing hasLock stops the
                        // finally block from unlocking twice.
                        lock.unlock();
                        hasLock = false;
                        doOp(addressValue_, valueValue_);
                        return;
                    } else {
                        if (isAutoDerefHandle(addressValue_)) {
                            // Both children are adopted with insert before bit 0b100 is published,
                            // so a fast path that sees the bit finds them set.
                            this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            // createDispatched(3) yields a library that dispatches on each call's
                            // receiver, with its own limit of three.
                            this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                            this.state_0_ = state_0 = state_0 | 0b0100 /* add-active doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            LLVMI8StoreNode.doOpDerefHandle(addressValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                            return;
                        }
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // The cache is used only while the overflow bit in exclude_ is clear. After
                    // overflow, every managed store goes to the uncached branch below.
                    if (exclude == 0) {
                        int count2_ = 0;
                        OpManaged0Data s2_ = this.opManaged0_cache;
                        // Looks for an existing entry that accepts the object and counts the
                        // entries visited. If the cached bit is off, the list is not walked and
                        // count2_ stays 0.
                        if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                            while (s2_ != null) {
                                if (s2_.nativeWrite_.accepts(addressValue_.getObject())) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // New entries are added only while fewer than three were visited.
                            // Example: three receiver kinds are cached and a fourth arrives; the
                            // walk ends with s2_ null and count2_ at 3, nothing is added, and
                            // control reaches the uncached replacement.
                            if (count2_ < (3)) {
                                // The new entry is pushed at the head and points to the previous
                                // list, so the fast paths try the newest receiver first.
                                s2_ = super.insert(new OpManaged0Data(this.opManaged0_cache));
                                // The library is created for this specific object and adopted
                                // under the entry rather than directly under this node.
                                s2_.nativeWrite_ = s2_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                                // The store-store fence makes the fully built entry visible before
                                // opManaged0_cache publishes it, because the fast paths read the
                                // list without the lock.
                                MemoryFence.storeStore();
                                this.opManaged0_cache = s2_;
                                this.state_0_ = state_0 = state_0 | 0b0000_1000 /* add-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */;
                            }
                        }
                        // An accepting or freshly added entry performs the store outside the lock.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LLVMI8StoreNode.doOpManaged(addressValue_, valueValue_, s2_.nativeWrite_);
                            return;
                        }
                    }
                    // Overflow, or a cache already excluded: the store uses an uncached library
                    // looked up for this object, with this node as encapsulating node during both
                    // the lookup and the store.
                    LLVMManagedWriteLibrary nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        // Sets the exclude bit and drops the whole list, so the cached managed
                        // path is not entered again while the bit stays set.
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */;
                        this.opManaged0_cache = null;
                        // The mask 0xfffffff7 clears bit 0b1000, then bit 0b10000 is added, and
                        // state_0_ is written once. Example: 0b01010 becomes 0b00010 and then
                        // 0b10010, so fast paths skip the list walk and call the boundary method.
                        state_0 = state_0 & 0xfffffff7 /* remove-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */;
                        this.state_0_ = state_0 = state_0 | 0b0001_0000 /* add-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        LLVMI8StoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
            }
            // Reached when the value is not a Byte or the address is neither a native nor a
            // managed pointer. The exception names both children and the values that did not fit.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, addressValue, valueValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports the specialization state to tooling. The result is UNINITIALIZED with no routine
     * bit, MONOMORPHIC with one routine bit and at most one cache entry, and POLYMORPHIC
     * otherwise. The AOT bit is masked out.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when a single bit
            // is set. Example: 0b01010 & 0b01001 = 0b01000, which is not zero, so doOp together
            // with cached managed counts as polymorphic.
            if ((state_0 & 0b11110 & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                OpManaged0Data s2_ = opManaged0_cache;
                // A single active routine still counts as polymorphic when the managed cache holds
                // two or more entries.
                if ((s2_ == null || s2_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Readies the node for ahead-of-time compilation. It builds the deref-handle children eagerly,
     * prepares them recursively, and activates the AOT bit with both native routines. Managed
     * pointers are not pre-activated, so in compiled code they still reach the deopt path.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the node lock unless the node cannot be adopted, because the fields
        // below are written without further synchronization.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        // Checks if the node is already prepared for AOT.
        if ((state_0 & 0b1) != 0) {
            return;
        }
        this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
        assert NodeUtil.assertRecursion(opDerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) opDerefHandle_getReceiver_).prepareForAOT(language, root);
        // The receiver node is always cast and prepared, while the library is prepared only if it
        // implements GenerateAOT.Provider.
        if (opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(opDerefHandle_nativeWrite_, 1);
            ((GenerateAOT.Provider) opDerefHandle_nativeWrite_).prepareForAOT(language, root);
        }
        // 0b0111 sets AOT (0b1), doOp (0b10) and doOpDerefHandle (0b100) in one write, after the
        // children exist.
        this.state_0_ = state_0 = state_0 | 0b0111 /* add-active AOT, doOp(LLVMNativePointer, byte), doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
    }

    /**
     * Undoes AOT preparation and is called only from executeAndSpecialize under the lock. It does
     * nothing unless bit 0b1 is set; otherwise it zeroes state_0_ and exclude_ and drops the
     * dispatched library, so the routine the arguments need is rebuilt.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        // Checks if the node is prepared for AOT.
        if ((state_0 & 0b1) == 0) {
            return;
        }
        this.state_0_ = 0;
        this.exclude_ = 0;
        this.opDerefHandle_nativeWrite_ = null;
    }

    /**
     * The two expressions are stored as the address and value children that execute evaluates.
     */
    public static LLVMI8StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI8StoreNodeGen(address, value);
    }

    /**
     * One entry of the managed-pointer cache: a library created for one receiver plus a link to
     * the older entry. Being a Node with Child fields keeps the library adopted, and NodeCost.NONE
     * keeps entries out of cost reports.
     */
    @GeneratedBy(LLVMI8StoreNode.class)
    private static final class OpManaged0Data extends Node {

        @Child OpManaged0Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        OpManaged0Data(OpManaged0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the slow path can adopt a library under this entry.
            return super.insert(node);
        }
    }

    /**
     * Same three-routine dispatch for a store at a long offset from a target pointer. It mirrors
     * the outer node's fields and logic with its own separate state and cache, and it also
     * supplies an Uncached instance.
     */
    @GeneratedBy(LLVMI8StoreNode.LLVMI8OffsetStoreNode.class)
    public static final class LLVMI8OffsetStoreNodeGen extends LLVMI8OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Single shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only the value child is evaluated by this node, in the frame overload of
         * executeWithTarget. Target and offset arrive as arguments and appear here only in the
         * error report.
         */
        @Child private LLVMExpressionNode target_;
        @Child private LLVMExpressionNode offset_;
        @Child private LLVMExpressionNode value_;

        @CompilationFinal private volatile int state_0_;
        @CompilationFinal private volatile int exclude_;
        @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
        @Child private OpManaged0Data opManaged0_cache;

        private LLVMI8OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        /**
         * Takes a typed target and offset but an untyped value, so the Byte test comes first.
         * Otherwise it follows the outer node's fast path and passes the offset through to each
         * routine.
         */
        @ExplodeLoop
        @Override
        public void executeWithTargetGeneric(LLVMPointer targetValue_, long offsetValue_, Object valueValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if (((state_0 & 0b11110)) != 0 /* is-not AOT && is-implemented doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */ && valueValue_ instanceof Byte) {
                byte valueValue__ = (byte) valueValue_;
                if (((state_0 & 0b110)) != 0 /* is-not AOT (doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary)) && is-implemented doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if (((state_0 & 0b010)) != 0 /* is-not AOT doOp(LLVMNativePointer, long, byte) */ && !(isAutoDerefHandle(targetValue__))) {
                        doOp(targetValue__, offsetValue_, valueValue__);
                        return;
                    } else if (((state_0 & 0b100)) != 0 /* is-not AOT doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(targetValue__)) {
                        LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue__, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if (((state_0 & 0b11000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) && is-implemented doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if (((state_0 & 0b1000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(targetValue__.getObject())) {
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if (((state_0 & 0b10000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary(state_0, targetValue__, offsetValue_, valueValue__);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        @TruffleBoundary
        private void opManaged1Boundary(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, byte valueValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) LLVMI8StoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject());
                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, nativeWrite__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed overload: no Byte test is needed, and managed stores that miss the cache use
         * opManaged1Boundary0.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(LLVMPointer targetValue_, long offsetValue_, byte valueValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if (((state_0 & 0b11110)) != 0 /* is-not AOT && is-implemented doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                if (((state_0 & 0b110)) != 0 /* is-not AOT (doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary)) && is-implemented doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if (((state_0 & 0b010)) != 0 /* is-not AOT doOp(LLVMNativePointer, long, byte) */ && !(isAutoDerefHandle(targetValue__))) {
                        doOp(targetValue__, offsetValue_, valueValue_);
                        return;
                    } else if (((state_0 & 0b100)) != 0 /* is-not AOT doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(targetValue__)) {
                        LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if (((state_0 & 0b11000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) && is-implemented doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if (((state_0 & 0b1000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(targetValue__.getObject())) {
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue_, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if (((state_0 & 0b10000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary0(state_0, targetValue__, offsetValue_, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        @TruffleBoundary
        private void opManaged1Boundary0(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, byte valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) LLVMI8StoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject());
                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue_, nativeWrite__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Target and offset come from the caller and only the value child runs here. A non-byte
         * result goes straight to executeAndSpecialize, boxed, without invalidation.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue_, long offsetValue_) {
            int state_0 = state_0_;
            byte valueValue_;
            try {
                valueValue_ = this.value_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(targetValue_, offsetValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if (((state_0 & 0b11110)) != 0 /* is-not AOT && is-implemented doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                if (((state_0 & 0b110)) != 0 /* is-not AOT (doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary)) && is-implemented doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if (((state_0 & 0b010)) != 0 /* is-not AOT doOp(LLVMNativePointer, long, byte) */ && !(isAutoDerefHandle(targetValue__))) {
                        doOp(targetValue__, offsetValue_, valueValue_);
                        return;
                    } else if (((state_0 & 0b100)) != 0 /* is-not AOT doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(targetValue__)) {
                        LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if (((state_0 & 0b11000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) && is-implemented doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if (((state_0 & 0b1000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(targetValue__.getObject())) {
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue_, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if (((state_0 & 0b10000)) != 0 /* is-not AOT doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary1(state_0, targetValue__, offsetValue_, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        @TruffleBoundary
        private void opManaged1Boundary1(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, byte valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) LLVMI8StoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject());
                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue_, nativeWrite__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same locked specialization as the outer node. It first checks that the offset is a Long,
         * then examines the value and the target as before.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if (offsetValue instanceof Long) {
                    long offsetValue_ = (long) offsetValue;
                    if (valueValue instanceof Byte) {
                        byte valueValue_ = (byte) valueValue;
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (!(isAutoDerefHandle(targetValue_))) {
                                this.state_0_ = state_0 = state_0 | 0b0010 /* add-active doOp(LLVMNativePointer, long, byte) */;
                                lock.unlock();
                                hasLock = false;
                                doOp(targetValue_, offsetValue_, valueValue_);
                                return;
                            } else {
                                if (isAutoDerefHandle(targetValue_)) {
                                    this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                                    this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) LLVMI8StoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                                    this.state_0_ = state_0 = state_0 | 0b0100 /* add-active doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if (exclude == 0) {
                                int count2_ = 0;
                                OpManaged0Data s2_ = this.opManaged0_cache;
                                if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                                    while (s2_ != null) {
                                        if (s2_.nativeWrite_.accepts(targetValue_.getObject())) {
                                            break;
                                        }
                                        s2_ = s2_.next_;
                                        count2_++;
                                    }
                                }
                                if (s2_ == null) {
                                    // Entries here go into this node's own OpManaged0Data list,
                                    // with the same limit of three.
                                    if (count2_ < (3)) {
                                        s2_ = super.insert(new OpManaged0Data(this.opManaged0_cache));
                                        s2_.nativeWrite_ = s2_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(targetValue_.getObject())));
                                        MemoryFence.storeStore();
                                        this.opManaged0_cache = s2_;
                                        this.state_0_ = state_0 = state_0 | 0b0000_1000 /* add-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */;
                                    }
                                }
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, s2_.nativeWrite_);
                                    return;
                                }
                            }
                            LLVMManagedWriteLibrary nativeWrite__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                nativeWrite__ = (LLVMManagedWriteLibrary) LLVMI8StoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                                // Overflow switches only this node to the uncached path; the outer
                                // node's state is separate.
                                this.exclude_ = exclude = exclude | 0b1 /* add-exclude doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */;
                                this.opManaged0_cache = null;
                                state_0 = state_0 & 0xfffffff7 /* remove-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */;
                                this.state_0_ = state_0 = state_0 | 0b0001_0000 /* add-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, nativeWrite__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // The report lists all three children, although this node evaluates only the value
                // child.
                throw new UnsupportedSpecializationException(this, new Node[] {this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rules as the outer node, applied to this node's bits and cache.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b11110 & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                    OpManaged0Data s2_ = opManaged0_cache;
                    if ((s2_ == null || s2_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Mirrors the outer node: builds and prepares the deref-handle children, then activates
         * AOT and both native routines with 0b0111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // Checks if the node is already prepared for AOT.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) LLVMI8StoreNodeGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3));
            assert NodeUtil.assertRecursion(opDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) opDerefHandle_getReceiver_).prepareForAOT(language, root);
            if (opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(opDerefHandle_nativeWrite_, 1);
                ((GenerateAOT.Provider) opDerefHandle_nativeWrite_).prepareForAOT(language, root);
            }
            this.state_0_ = state_0 = state_0 | 0b0111 /* add-active AOT, doOp(LLVMNativePointer, long, byte), doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
        }

        /**
         * Same reset as the outer node, applied to this node's fields.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            // Checks if the node is prepared for AOT.
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
            this.opDerefHandle_nativeWrite_ = null;
        }

        /**
         * The three expressions become the target, offset and value children.
         */
        public static LLVMI8OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI8OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared Uncached instance for callers that pass all arguments directly and
         * have no node tree.
         */
        public static LLVMI8OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the offset node, identical in shape to the outer node's entry but a
         * separate class.
         */
        @GeneratedBy(LLVMI8StoreNode.LLVMI8OffsetStoreNode.class)
        private static final class OpManaged0Data extends Node {

            @Child OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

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
         * Stateless variant that re-checks the guards on every call. It takes the receiver node
         * and libraries from their uncached forms instead of caching them. It has no children,
         * cannot be adopted, and runs both store methods behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMI8StoreNode.LLVMI8OffsetStoreNode.class)
        private static final class Uncached extends LLVMI8OffsetStoreNode {

            @TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue_, long offsetValue_, Object valueValue_) {
                if (valueValue_ instanceof Byte) {
                    byte valueValue__ = (byte) valueValue_;
                    if (LLVMTypes.isNativePointer(targetValue_)) {
                        LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                        if (!(isAutoDerefHandle(targetValue__))) {
                            doOp(targetValue__, offsetValue_, valueValue__);
                            return;
                        } else {
                            if (isAutoDerefHandle(targetValue__)) {
                                // Uses the uncached receiver node and the dispatched uncached
                                // library, which selects an implementation on each call rather
                                // than for one fixed object.
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue__, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached());
                                return;
                            }
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue_)) {
                        LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                        // For a managed pointer, the uncached library is fetched for the
                        // pointed-to object on every call.
                        LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject()));
                        return;
                    }
                }
                // The node array holds nulls because this variant has no children.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue_, offsetValue_, valueValue_);
            }

            @TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue_, long offsetValue_, byte valueValue_) {
                if (LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if (!(isAutoDerefHandle(targetValue__))) {
                        doOp(targetValue__, offsetValue_, valueValue_);
                        return;
                    } else {
                        if (isAutoDerefHandle(targetValue__)) {
                            LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue_, (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue_, offsetValue_, valueValue_);
            }

            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue_, long offsetValue_) {
                // The frame overload needs the value child, which this variant lacks, so it fails
                // instead of storing.
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because no routine or receiver is ever cached.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps the shared instance from being adopted as a child, so one
                // instance can serve every caller.
                return false;
            }
        }
    }
}
