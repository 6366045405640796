/*
 * Stores a one-bit boolean through an LLVM pointer, in two node forms: one taking an address and a
 * value, and a nested one taking a base pointer plus a long offset. Each node keeps a stateBits
 * mask of the store paths it has seen. Its execute methods test those bits and the runtime kind of
 * the pointer to pick a path, and on a miss they deoptimize into executeAndSpecialize, which
 * classifies the inputs, sets a bit, builds any children it needs, and performs the store. Native
 * pointers go to doOp, or to doOpDerefHandle when isAutoDerefHandle holds. Managed pointers go
 * through at most three cached write libraries, then an uncached one. prepareForAOT pre-activates
 * the native paths and sets an AOT bit, and the first interpreted execution discards that state.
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
 * Store node for the address-plus-value form. In stateBits, 0b1 marks AOT preparation, 0b10 the
 * plain native store, 0b100 the handle store, 0b1000 the cached managed list and 0b10000 the
 * uncached managed store. Bits are only ever added, with three exceptions: resetAot zeroes them
 * all, and the switch to the uncached managed store clears 0b1000 as it sets 0b10000.
 */
@GeneratedBy(LLVMI1StoreNode.class)
public final class LLVMI1StoreNodeGen extends LLVMI1StoreNode implements GenerateAOT.Provider {

    /**
     * Gives volatile reads and compareAndSet on opManaged0_cache. Two threads specializing at once
     * can then prepend entries without one silently overwriting the other's list head.
     */
    static final InlineSupport.ReferenceField<LLVMI1StoreNodeGen.ManagedCacheEntry> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", LLVMI1StoreNodeGen.ManagedCacheEntry.class);

    /**
     * Resolved once per class load and shared, including by the offset node below. Cached,
     * dispatched and uncached managed write libraries are all obtained from this factory.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated by execute(VirtualFrame) only. The executeWithTarget overloads receive the address
     * already computed.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Evaluated with executeI1 in execute(VirtualFrame). The other entry points take the value as
     * a parameter and leave this child unused.
     */
    @Child private LLVMExpressionNode value_;
    /**
     * Compilation-final, so compiled code folds the tested bits to constants. Every fast path that
     * finds no matching bit calls transferToInterpreterAndInvalidate before executeAndSpecialize
     * writes new bits, so stale compiled code is thrown away.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Set by executeAndSpecialize when the first handle store is seen, or by prepareForAOT. It is
     * null before that and after resetAot.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
    /**
     * Dispatched write library paired with derefHandleReceiver for handle stores. It is created
     * and cleared at the same points as that field.
     */
    @Child private LLVMManagedWriteLibrary derefHandleNativeWrite;
    /**
     * Head of a singly linked list of cached managed write libraries, with the newest entry first
     * and at most three entries. It is set to null when the node switches to the uncached managed
     * store.
     */
    @Child @InlineSupport.UnsafeAccessedField private LLVMI1StoreNodeGen.ManagedCacheEntry opManaged0_cache;

    /**
     * Private; instances come from create. All specialization fields start null and stateBits
     * starts at 0, so the first execution always specializes.
     */
    private LLVMI1StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    @Override
    @ExplodeLoop
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue_, Object valueValue) {
        int op_state_ = stateBits;
        // In the interpreter, an AOT-prepared node always re-specializes from real inputs, which
        // first discards the AOT state. Compiled code skips this check because inInterpreter folds
        // to false, so the pre-activated paths are used as they stand.
        if (CompilerDirectives.inInterpreter() && (op_state_ & 0b1) != 0 /* is-active aot */ ) {
            this.executeAndSpecialize(addressValue_, valueValue);
            return;
        }
        // 0b11110 covers all four store paths. A fresh node has none of them set and drops
        // straight to specialization below.
        if ((op_state_ & 0b11110) != 0 /* is-active op(LLVMNativePointer, boolean) || opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */ && valueValue instanceof Boolean) {
            boolean valueValue_ = (Boolean) valueValue;
            // Both native paths share this guard. For example, with stateBits 0b00010 and a native
            // pointer for which isAutoDerefHandle is false, the store goes to doOp.
            if ((op_state_ & 0b110) != 0 /* is-active op(LLVMNativePointer, boolean) || opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue_cast = LLVMTypes.asNativePointer(addressValue_);
                // isAutoDerefHandle is tested again because one node can see both kinds of native
                // pointer. A handle address with only 0b10 active fails here and continues to the
                // handle path, or to specialization.
                if ((op_state_ & 0b10) != 0 /* is-active op(LLVMNativePointer, boolean) */ && !isAutoDerefHandle(addressValue_cast)) {
                    this.doOp(addressValue_cast, valueValue_);
                    return;
                }
                if ((op_state_ & 0b100) != 0 /* is-active opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    // Fields are read into locals once, so each is loaded a single time. The bit
                    // and the two fields are written in separate steps, and resetAot clears the
                    // fields, so a null here falls through to specialization instead of failing.
                    LLVMDerefHandleGetReceiverNode derefHandleReceiver__shared = this.derefHandleReceiver;
                    if (derefHandleReceiver__shared != null) {
                        LLVMManagedWriteLibrary derefHandleNativeWrite__shared = this.derefHandleNativeWrite;
                        // Both children must be present and the address must be a handle.
                        // Otherwise control leaves the native branch and, for a native pointer,
                        // ends in specialization.
                        if (derefHandleNativeWrite__shared != null && isAutoDerefHandle(addressValue_cast)) {
                            LLVMI1StoreNode.doOpDerefHandle(addressValue_cast, valueValue_, derefHandleReceiver__shared, derefHandleNativeWrite__shared);
                            return;
                        }
                    }
                }
            }
            // A managed pointer wraps an object. The store is done through a write library chosen
            // for that object.
            if ((op_state_ & 0b11000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue_);
                // Cached path: walk the list from newest to oldest. ExplodeLoop unrolls the walk
                // in compiled code, which is bounded because the list never exceeds three entries.
                if ((op_state_ & 0b1000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    LLVMI1StoreNodeGen.ManagedCacheEntry currentManaged0nativeWrite_cache = this.opManaged0_cache;
                    while (currentManaged0nativeWrite_cache != null) {
                        // accepts tells whether the library in this entry was created for this
                        // kind of receiver. The first accepting entry performs the store, so entry
                        // order only matters if two of them accept the same object.
                        if (currentManaged0nativeWrite_cache.nativeWrite.accepts(addressValue_cast2.getObject())) {

                            LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue_, currentManaged0nativeWrite_cache.nativeWrite);
                            return;
                        }
                        currentManaged0nativeWrite_cache = currentManaged0nativeWrite_cache.next;
                    }
                }
                // Uncached managed path, taken once the cache limit was passed. Lookup and store
                // run behind a TruffleBoundary so they stay out of compiled code.
                if ((op_state_ & 0b10000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    this.opManaged1BoundaryGeneric(op_state_, addressValue_cast2, valueValue_);
                    return;
                }
            }
        }
        // No active path matched these inputs. Compiled code is invalidated so that the new bit
        // executeAndSpecialize sets is seen on the next compilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(addressValue_, valueValue);
    }

    /**
     * Looks up an uncached write library for the managed object on every call, then stores through
     * it. The op_state_ parameter is not read.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1BoundaryGeneric(int op_state_, LLVMManagedPointer addressValue_cast2, boolean valueValue_) {
        // Installs this node as the encapsulating node so that uncached library calls can
        // attribute errors and stack locations to it. The previous node is kept for restoring.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            // getUncached with the receiver returns a library specialized for that object's kind,
            // with no per-node cache.
            LLVMManagedWriteLibrary nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue_cast2.getObject());
            LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue_, nativeWriteUncached);
        } finally {
            // Restored in finally, so the caller's encapsulating node comes back even when the
            // store throws.
            encapsulating_.set(encapsulatingNode_);
        }
    }

    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, boolean valueValue) {
        int op_state_ = stateBits;
        // Same AOT rule as the other entry points. The boolean is boxed when passed to
        // executeAndSpecialize.
        if (CompilerDirectives.inInterpreter() && (op_state_ & 0b1) != 0 /* is-active aot */ ) {
            this.executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((op_state_ & 0b11110) != 0 /* is-active op(LLVMNativePointer, boolean) || opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
            // Example: an AOT-prepared node running compiled, with 0b00111, takes either native
            // path without ever having specialized on a real value.
            if ((op_state_ & 0b110) != 0 /* is-active op(LLVMNativePointer, boolean) || opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_cast = LLVMTypes.asNativePointer(addressValue);
                // A handle pointer fails this test and continues to the handle check below.
                if ((op_state_ & 0b10) != 0 /* is-active op(LLVMNativePointer, boolean) */ && !isAutoDerefHandle(addressValue_cast)) {
                    this.doOp(addressValue_cast, valueValue);
                    return;
                }
                if ((op_state_ & 0b100) != 0 /* is-active opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    // Local snapshots with a null check. Without them, a concurrent resetAot could
                    // leave the bit set while the child is already null.
                    LLVMDerefHandleGetReceiverNode derefHandleReceiver__shared = this.derefHandleReceiver;
                    if (derefHandleReceiver__shared != null) {
                        LLVMManagedWriteLibrary derefHandleNativeWrite__shared = this.derefHandleNativeWrite;
                        if (derefHandleNativeWrite__shared != null && isAutoDerefHandle(addressValue_cast)) {
                            LLVMI1StoreNode.doOpDerefHandle(addressValue_cast, valueValue, derefHandleReceiver__shared, derefHandleNativeWrite__shared);
                            return;
                        }
                    }
                }
            }
            if ((op_state_ & 0b11000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue);
                if ((op_state_ & 0b1000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    // Same bounded walk over at most three entries as the Object overload.
                    LLVMI1StoreNodeGen.ManagedCacheEntry currentManaged0nativeWrite_cache = this.opManaged0_cache;
                    while (currentManaged0nativeWrite_cache != null) {
                        if (currentManaged0nativeWrite_cache.nativeWrite.accepts(addressValue_cast2.getObject())) {
                            LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue, currentManaged0nativeWrite_cache.nativeWrite);
                            return;
                        }
                        currentManaged0nativeWrite_cache = currentManaged0nativeWrite_cache.next;
                    }
                }
                // Reached only after the cached list was dropped. The 0b1000 bit is cleared at the
                // same time as this one is set, so both are never active together.
                if ((op_state_ & 0b10000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    this.opManaged1BoundaryPointer(op_state_, addressValue_cast2, valueValue);
                    return;
                }
            }
        }
        // Falls back to the interpreter when the pointer kind or handle status has no active bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Same as opManaged1BoundaryGeneric. It exists so that each execute method has its own
     * boundary target.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1BoundaryPointer(int op_state_, LLVMManagedPointer addressValue_cast2, boolean valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue_cast2.getObject());
            // The uncached library is valid only for this call and is not stored.
            LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue, nativeWriteUncached);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int op_state_ = stateBits;
        // The address is taken as a generic Object. Its pointer kind is checked only in the
        // dispatch below.
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        boolean valueValue;
        try {
            // executeI1 asks the value child for an unboxed boolean. This avoids boxing on the
            // common path.
            valueValue = this.value_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(addressValue_, ex.getResult());
            return;
        }
        // Placed after the children run, so the evaluated values feed re-specialization of an AOT
        // node.
        if (CompilerDirectives.inInterpreter() && (op_state_ & 0b1) != 0 /* is-active aot */ ) {
            this.executeAndSpecialize(addressValue_, valueValue);
            return;
        }
        // With no store bit active, for example stateBits 0, control goes straight to the
        // invalidate-and-specialize step at the end.
        if ((op_state_ & 0b11110) != 0 /* is-active op(LLVMNativePointer, boolean) || opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
            if ((op_state_ & 0b110) != 0 /* is-active op(LLVMNativePointer, boolean) || opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue_cast = LLVMTypes.asNativePointer(addressValue_);
                if ((op_state_ & 0b10) != 0 /* is-active op(LLVMNativePointer, boolean) */ && !isAutoDerefHandle(addressValue_cast)) {
                    this.doOp(addressValue_cast, valueValue);
                    return;
                }
                if ((op_state_ & 0b100) != 0 /* is-active opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    LLVMDerefHandleGetReceiverNode derefHandleReceiver__shared = this.derefHandleReceiver;
                    if (derefHandleReceiver__shared != null) {
                        LLVMManagedWriteLibrary derefHandleNativeWrite__shared = this.derefHandleNativeWrite;
                        if (derefHandleNativeWrite__shared != null && isAutoDerefHandle(addressValue_cast)) {
                            LLVMI1StoreNode.doOpDerefHandle(addressValue_cast, valueValue, derefHandleReceiver__shared, derefHandleNativeWrite__shared);
                            return;
                        }
                    }
                }
            }
            // Managed branch, entered only when at least one managed bit is active and the address
            // is a managed pointer.
            if ((op_state_ & 0b11000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue_);
                if ((op_state_ & 0b1000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    LLVMI1StoreNodeGen.ManagedCacheEntry currentManaged0nativeWrite_cache = this.opManaged0_cache;
                    // Bounded by the three-entry limit, which keeps the exploded loop small.
                    while (currentManaged0nativeWrite_cache != null) {
                        if (currentManaged0nativeWrite_cache.nativeWrite.accepts(addressValue_cast2.getObject())) {
                            LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue, currentManaged0nativeWrite_cache.nativeWrite);
                            return;
                        }
                        currentManaged0nativeWrite_cache = currentManaged0nativeWrite_cache.next;
                    }
                }
                if ((op_state_ & 0b10000) != 0 /* is-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    // Last resort for managed pointers after the cache limit was reached.
                    this.opManaged1BoundaryFrame(op_state_, addressValue_cast2, valueValue);
                    return;
                }
            }
        }
        // Reached when the pointer kind has no active path, or when the handle children are
        // missing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(addressValue_, valueValue);
    }

    /**
     * Boundary target for execute(VirtualFrame). It behaves like the other two boundary methods.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1BoundaryFrame(int op_state_, LLVMManagedPointer addressValue_cast2, boolean valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue_cast2.getObject());
            LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue, nativeWriteUncached);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Runs in the interpreter and performs the store itself after recording the path in stateBits.
     * Its checks follow the same order as the fast paths: native non-handle, native handle,
     * managed cached, managed uncached. That order is what makes a later fast-path hit equivalent
     * to this decision.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int op_state_ = stateBits;
        // Any interpreted specialization of an AOT-prepared node first zeroes the state and drops
        // the handle children. Paths then have to be re-earned by real inputs.
        if ((op_state_ & 0b1) != 0) {
            resetAot();
            op_state_ = stateBits;
        }
        // The value must be a Boolean for any path. For example, an Integer skips every branch and
        // reaches the exception at the end.
        if (valueValue instanceof Boolean) {
            boolean valueValue_ = (Boolean) valueValue;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_cast = LLVMTypes.asNativePointer(addressValue);
                // Plain native store: set 0b10, publish the state, then store.
                if (!isAutoDerefHandle(addressValue_cast)) {
                    op_state_ = op_state_ | 0b10 /* add-active op(LLVMNativePointer, boolean) */;
                    stateBits = op_state_;
                    this.doOp(addressValue_cast, valueValue_);
                    return;
                } else if (isAutoDerefHandle(addressValue_cast)) {
                    // insert adopts the new receiver node as a child of this node before it is
                    // used.
                    LLVMDerefHandleGetReceiverNode derefHandleReceiver__temp = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    // Guards the rule that a cache initializer never yields null. The fast path
                    // uses a null field to mean "not initialized".
                    Objects.requireNonNull(derefHandleReceiver__temp, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the child's construction and adoption before publication of
                    // the field. A thread running the fast path then never sees a reference to a
                    // partly initialized node.
                    VarHandle.storeStoreFence();
                    this.derefHandleReceiver = derefHandleReceiver__temp;
                    // Dispatched library that selects an implementation per receiver and caches up
                    // to three receiver kinds itself. This one library therefore serves every
                    // handle this node meets.
                    LLVMManagedWriteLibrary nativeWrite = this.insert(LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(nativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.derefHandleNativeWrite = nativeWrite;
                    // The bit is set only after both fields are published. The fast path still
                    // null-checks them because resetAot can clear them.
                    op_state_ = op_state_ | 0b100 /* add-active opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                    stateBits = op_state_;
                    // Uses the local references just created, not the fields.
                    LLVMI1StoreNode.doOpDerefHandle(addressValue_cast, valueValue_, derefHandleReceiver__temp, nativeWrite);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_cast2 = LLVMTypes.asManagedPointer(addressValue);
                // The cached list is tried only while the uncached path is inactive. Once the node
                // has gone uncached, new receiver kinds never add entries.
                if ((op_state_ & 0b10000) == 0 /* is-not-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    // Retry loop for the compareAndSet below. Each pass rescans the current list
                    // from the head.
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the list head, so entries published by another thread
                        // are seen fully.
                        ManagedCacheEntry cache = LLVMI1StoreNodeGen.OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        // Keeps the head seen at scan time. The new entry links to it, and
                        // compareAndSet checks that it is still the head.
                        ManagedCacheEntry cache2 = cache;
                        // Walks until an entry accepts the object, counting the entries passed. On
                        // a miss, count1_ ends equal to the list length.
                        while (cache != null && !cache.nativeWrite.accepts(addressValue_cast2.getObject())) {
                            cache = cache.next;
                            count1_++;
                        }
                        if (cache == null) {
                            // Limit of three entries. Example: with entries C→B→A where none
                            // accepts, count1_ is 3, no entry is added, cache stays null, and the
                            // loop breaks to the uncached path. With two entries, a third is
                            // prepended.
                            if (count1_ < (3)) {
                                // The new entry becomes the head, with next pointing at the head
                                // seen during the scan.
                                cache = this.insert(new ManagedCacheEntry(cache2));
                                // The library is created for this specific object's kind and
                                // adopted by the entry, not by this node.
                                LLVMManagedWriteLibrary cachedNativeWrite = cache.insert(LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.create(addressValue_cast2.getObject()));
                                Objects.requireNonNull(cachedNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.nativeWrite = cachedNativeWrite;
                                // Fails if another thread changed the head after the scan. The
                                // retry then rescans and may find that thread's entry already
                                // accepts the object, so no duplicate is added.
                                if (!LLVMI1StoreNodeGen.OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, cache2, cache)) {
                                    continue;
                                }
                                // The cached bit is set only after the entry is reachable from the
                                // head.
                                op_state_ = op_state_ | 0b1000 /* add-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */;
                                stateBits = op_state_;
                            }
                        }
                        // Either an existing accepting entry or the one just added performs the
                        // store.
                        if (cache != null) {
                            LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue_, cache.nativeWrite);
                            return;
                        }

                        // The limit was reached without a match. Control falls to the uncached
                        // path below.
                        break;
                    }
                }

                // Also reached directly when 0b10000 is already set.
                LLVMManagedWriteLibrary nativeWriteUncached = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue_cast2.getObject());
                    // The cached list is dropped. 0xfffffff7 clears only bit 0b1000 before 0b10000
                    // is set, so for example 0b01010 becomes 0b10010.
                    opManaged0_cache = null;
                    op_state_ = (op_state_ & 0xfffffff7 /* remove-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) | 0b10000 /* add-active opManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */;
                    stateBits = op_state_;
                    // The store runs while this node is the encapsulating node, so errors from the
                    // uncached library are attributed here.
                    LLVMI1StoreNode.doOpManaged(addressValue_cast2, valueValue_, nativeWriteUncached);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                return;
            }
        }
        // No path fits, for example a non-Boolean value or an address that is neither a native nor
        // a managed pointer. The exception reports both children and the offending values.
        throw new UnsupportedSpecializationException(this, new Node[]{this.address_, this.value_}, addressValue, valueValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared under the AST lock. Unadopted nodes skip the check.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Returns early for a node that is already prepared, so preparing twice does nothing.
        if ((stateBits & 0b1) != 0 /* is-aot */) {
            return;
        }

        this.stateBits |= 0b10 /* add-active op(LLVMNativePointer, boolean) */;
        // Same construction, null check and fence as the handle branch of executeAndSpecialize.
        LLVMDerefHandleGetReceiverNode derefHandleReceiver__temp = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(derefHandleReceiver__temp, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.derefHandleReceiver = derefHandleReceiver__temp;
        LLVMManagedWriteLibrary nativeWrite = this.insert(LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.createDispatched(3));
        Objects.requireNonNull(nativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.derefHandleNativeWrite = nativeWrite;
        // Recursively prepares the receiver node, asserting that the recursion depth is bounded.
        // The receiver is cast unconditionally.
        assert NodeUtil.assertRecursion(this.derefHandleReceiver, 1);
        ((GenerateAOT.Provider) this.derefHandleReceiver).prepareForAOT(language, root);
        // The library is prepared only if it implements the AOT provider interface.
        if (this.derefHandleNativeWrite instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.derefHandleNativeWrite, 1);
            ((GenerateAOT.Provider) this.derefHandleNativeWrite).prepareForAOT(language, root);
        }
        // The handle bit is set after the children are ready, so 0b100 never refers to unprepared
        // children.
        this.stateBits |= 0b100 /* add-active opDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;

        int op_state_ = stateBits;
        // The AOT bit is set last. It makes every interpreted execute call route through
        // executeAndSpecialize, and so through resetAot.
        op_state_ = op_state_ | 0b1 /* add-active aot */;
        stateBits = op_state_;
    }

    /**
     * Undoes prepareForAOT. It does nothing unless the AOT bit is set, and otherwise zeroes
     * stateBits and both handle children.
     */
    private void resetAot() {
        final int op_state_ = stateBits;
        if ((op_state_ & 0b1) == 0) {
            return;
        }

        this.stateBits = 0;
        this.derefHandleReceiver = null;
        this.derefHandleNativeWrite = null;
    }

    @NeverDefault
    public static LLVMI1StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI1StoreNodeGen(address, value);
    }

    /**
     * One link of the cached managed-library list. Because it is a Node, the library can be
     * adopted as its child. DenyReplace keeps the entry from being replaced in the tree.
     */
    @GeneratedBy(LLVMI1StoreNode.class)
    @DenyReplace
    private static final class ManagedCacheEntry extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the tail. The chain holds at most three entries.
         */
        @Child ManagedCacheEntry next;
        /**
         * Library created for one receiver kind. It is set right after construction and before the
         * entry is published by compareAndSet.
         */
        @Child LLVMManagedWriteLibrary nativeWrite;

        ManagedCacheEntry(ManagedCacheEntry next) {
            this.next = next;
        }

    }
    /**
     * Same store paths as the outer node, with a long offset added to every store. It also
     * provides a stateless uncached singleton. Its stateBits use the same bit layout as the outer
     * class.
     */
    @GeneratedBy(LLVMI1StoreNode.LLVMI1OffsetStoreNode.class)
    public static final class LLVMI1OffsetStoreNodeGen extends LLVMI1StoreNode.LLVMI1OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * compareAndSet handle for this class's own opManaged0_cache field, separate from the
         * outer class's handle.
         */
        static final InlineSupport.ReferenceField<LLVMI1OffsetStoreNodeGen.ManagedCacheEntry> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", LLVMI1OffsetStoreNodeGen.ManagedCacheEntry.class);

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final LLVMI1OffsetStoreNodeGen.Uncached UNCACHED = new LLVMI1OffsetStoreNodeGen.Uncached();

        /**
         * Pointer operand. It is not evaluated in the execute methods shown here, which receive
         * the target as a parameter.
         */
        @Child private LLVMExpressionNode target_;
        /**
         * Offset operand. Like target_, it is supplied by callers and is also used for error
         * reporting.
         */
        @Child private LLVMExpressionNode offset_;
        /**
         * The only child evaluated here, by the frame-taking executeWithTarget.
         */
        @Child private LLVMExpressionNode value_;
        @CompilerDirectives.CompilationFinal private int stateBits;
        @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
        @Child private LLVMManagedWriteLibrary derefHandleNativeWrite;
        @Child @InlineSupport.UnsafeAccessedField private LLVMI1OffsetStoreNodeGen.ManagedCacheEntry opManaged0_cache;

        private LLVMI1OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int op_state_ = stateBits;
            if (CompilerDirectives.inInterpreter() && (op_state_ & 0b1) != 0 /* is-active aot */ ) {
                this.executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            // The offset is already a primitive long, so only the value's type is checked.
            if ((op_state_ & 0b11110) != 0 /* is-active op(LLVMNativePointer, long, boolean) || opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */ && valueValue instanceof Boolean) {
                boolean valueValue_ = (Boolean) valueValue;
                if ((op_state_ & 0b110) != 0 /* is-active op(LLVMNativePointer, long, boolean) || opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_cast = LLVMTypes.asNativePointer(targetValue);
                    // Example: target is a native non-handle pointer, the offset is 8 and the
                    // value is true, with 0b10 active. The store goes to doOp with all three.
                    if ((op_state_ & 0b10) != 0 /* is-active op(LLVMNativePointer, long, boolean) */ && !isAutoDerefHandle(targetValue_cast)) {
                        this.doOp(targetValue_cast, offsetValue, valueValue_);
                        return;
                    }
                    if ((op_state_ & 0b100) != 0 /* is-active opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        // Locals with null checks, for the same reason as in the outer class: the
                        // fields are published separately from the bit and can be cleared by
                        // resetAot.
                        LLVMDerefHandleGetReceiverNode derefHandleReceiver__shared = this.derefHandleReceiver;
                        if (derefHandleReceiver__shared != null) {
                            LLVMManagedWriteLibrary derefHandleNativeWrite__shared = this.derefHandleNativeWrite;
                            if (derefHandleNativeWrite__shared != null && isAutoDerefHandle(targetValue_cast)) {
                                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpDerefHandle(targetValue_cast, offsetValue, valueValue_, derefHandleReceiver__shared, derefHandleNativeWrite__shared);
                                return;
                            }
                        }
                    }
                }
                if ((op_state_ & 0b11000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_cast2 = LLVMTypes.asManagedPointer(targetValue);
                    if ((op_state_ & 0b1000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        LLVMI1OffsetStoreNodeGen.ManagedCacheEntry currentManaged0nativeWrite_cache = this.opManaged0_cache;
                        // Walks at most three cached entries. The first whose library accepts the
                        // managed object performs the store.
                        while (currentManaged0nativeWrite_cache != null) {
                            if (currentManaged0nativeWrite_cache.nativeWrite.accepts(targetValue_cast2.getObject())) {

                                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue, valueValue_, currentManaged0nativeWrite_cache.nativeWrite);
                                return;
                            }
                            currentManaged0nativeWrite_cache = currentManaged0nativeWrite_cache.next;
                        }
                    }
                    // Uncached managed store, active only after the cache limit was exceeded.
                    if ((op_state_ & 0b10000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        this.opManaged1BoundaryGeneric(op_state_, targetValue_cast2, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            // Any unmatched combination re-specializes in the interpreter. Compiled code for this
            // node is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Per-call uncached lookup and store, with this node as the encapsulating node. It uses
         * the library factory shared with the outer class.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1BoundaryGeneric(int op_state_, LLVMManagedPointer targetValue_cast2, long offsetValue_, boolean valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue_cast2.getObject());
                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue_, valueValue_, nativeWriteUncached);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, boolean valueValue) {
            int op_state_ = stateBits;
            // The offset and value are boxed when passed to executeAndSpecialize, which unboxes
            // them again.
            if (CompilerDirectives.inInterpreter() && (op_state_ & 0b1) != 0 /* is-active aot */ ) {
                this.executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((op_state_ & 0b11110) != 0 /* is-active op(LLVMNativePointer, long, boolean) || opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                if ((op_state_ & 0b110) != 0 /* is-active op(LLVMNativePointer, long, boolean) || opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_cast = LLVMTypes.asNativePointer(targetValue);
                    if ((op_state_ & 0b10) != 0 /* is-active op(LLVMNativePointer, long, boolean) */ && !isAutoDerefHandle(targetValue_cast)) {
                        this.doOp(targetValue_cast, offsetValue, valueValue);
                        return;
                    }
                    if ((op_state_ & 0b100) != 0 /* is-active opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        LLVMDerefHandleGetReceiverNode derefHandleReceiver__shared = this.derefHandleReceiver;
                        if (derefHandleReceiver__shared != null) {
                            LLVMManagedWriteLibrary derefHandleNativeWrite__shared = this.derefHandleNativeWrite;
                            // Handle stores need both children present. A missing child sends
                            // control to re-specialization.
                            if (derefHandleNativeWrite__shared != null && isAutoDerefHandle(targetValue_cast)) {
                                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpDerefHandle(targetValue_cast, offsetValue, valueValue, derefHandleReceiver__shared, derefHandleNativeWrite__shared);
                                return;
                            }
                        }
                    }
                }
                if ((op_state_ & 0b11000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_cast2 = LLVMTypes.asManagedPointer(targetValue);
                    if ((op_state_ & 0b1000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        LLVMI1OffsetStoreNodeGen.ManagedCacheEntry currentManaged0nativeWrite_cache = this.opManaged0_cache;
                        // Same cached walk as the other entry points. The loop is unrolled by
                        // ExplodeLoop.
                        while (currentManaged0nativeWrite_cache != null) {
                            if (currentManaged0nativeWrite_cache.nativeWrite.accepts(targetValue_cast2.getObject())) {
                                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue, valueValue, currentManaged0nativeWrite_cache.nativeWrite);
                                return;
                            }
                            currentManaged0nativeWrite_cache = currentManaged0nativeWrite_cache.next;
                        }
                    }
                    // The uncached path is reached only when no cached entry accepted, or when the
                    // list is gone.
                    if ((op_state_ & 0b10000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        this.opManaged1BoundaryPointer(op_state_, targetValue_cast2, offsetValue, valueValue);
                        return;
                    }
                }
            }
            // Unmatched inputs: deoptimize and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Boundary target for the typed entry point.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1BoundaryPointer(int op_state_, LLVMManagedPointer targetValue_cast2, long offsetValue, boolean valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue_cast2.getObject());
                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue, valueValue, nativeWriteUncached);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int op_state_ = stateBits;
            boolean valueValue;
            try {
                valueValue = this.value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-boolean result from the value child goes to executeAndSpecialize as is.
                // There it throws unless the result is a Boolean.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            // The value is evaluated before this check, so AOT re-specialization uses the real
            // value.
            if (CompilerDirectives.inInterpreter() && (op_state_ & 0b1) != 0 /* is-active aot */ ) {
                this.executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((op_state_ & 0b11110) != 0 /* is-active op(LLVMNativePointer, long, boolean) || opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                if ((op_state_ & 0b110) != 0 /* is-active op(LLVMNativePointer, long, boolean) || opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_cast = LLVMTypes.asNativePointer(targetValue);
                    if ((op_state_ & 0b10) != 0 /* is-active op(LLVMNativePointer, long, boolean) */ && !isAutoDerefHandle(targetValue_cast)) {
                        this.doOp(targetValue_cast, offsetValue, valueValue);
                        return;
                    }
                    if ((op_state_ & 0b100) != 0 /* is-active opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        LLVMDerefHandleGetReceiverNode derefHandleReceiver__shared = this.derefHandleReceiver;
                        if (derefHandleReceiver__shared != null) {
                            LLVMManagedWriteLibrary derefHandleNativeWrite__shared = this.derefHandleNativeWrite;
                            if (derefHandleNativeWrite__shared != null && isAutoDerefHandle(targetValue_cast)) {
                                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpDerefHandle(targetValue_cast, offsetValue, valueValue, derefHandleReceiver__shared, derefHandleNativeWrite__shared);
                                return;
                            }
                        }
                    }
                }
                if ((op_state_ & 0b11000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) || opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_cast2 = LLVMTypes.asManagedPointer(targetValue);
                    if ((op_state_ & 0b1000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        LLVMI1OffsetStoreNodeGen.ManagedCacheEntry currentManaged0nativeWrite_cache = this.opManaged0_cache;
                        while (currentManaged0nativeWrite_cache != null) {
                            // The first accepting cached library stores the boolean at the offset.
                            if (currentManaged0nativeWrite_cache.nativeWrite.accepts(targetValue_cast2.getObject())) {
                                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue, valueValue, currentManaged0nativeWrite_cache.nativeWrite);
                                return;
                            }
                            currentManaged0nativeWrite_cache = currentManaged0nativeWrite_cache.next;
                        }
                    }
                    if ((op_state_ & 0b10000) != 0 /* is-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        // Uncached managed store through the frame-specific boundary method.
                        this.opManaged1BoundaryFrame(op_state_, targetValue_cast2, offsetValue, valueValue);
                        return;
                    }
                }
            }
            // Unmatched case, handled in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Same behavior as the other two boundary methods of this class.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1BoundaryFrame(int op_state_, LLVMManagedPointer targetValue_cast2, long offsetValue, boolean valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue_cast2.getObject());
                LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue, valueValue, nativeWriteUncached);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Interpreted specialization for the offset form. It checks the offset, then the value,
         * then the pointer kind, and sets one bit before storing.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int op_state_ = stateBits;
            // Discards AOT-prepared state on the first interpreted run, as in the outer class.
            if ((op_state_ & 0b1) != 0) {
                resetAot();
                op_state_ = stateBits;
            }
            // The offset arrives boxed. A non-Long offset skips every path and reaches the
            // exception.
            if (offsetValue instanceof Long) {
                long offsetValue_ = (Long) offsetValue;
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (Boolean) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_cast = LLVMTypes.asNativePointer(targetValue);
                        // A native non-handle pointer activates 0b10 and stores directly.
                        if (!isAutoDerefHandle(targetValue_cast)) {
                            op_state_ = op_state_ | 0b10 /* add-active op(LLVMNativePointer, long, boolean) */;
                            stateBits = op_state_;
                            this.doOp(targetValue_cast, offsetValue_, valueValue_);
                            return;
                        } else if (isAutoDerefHandle(targetValue_cast)) {
                            // The handle children are built, fenced and published before the
                            // handle bit is set.
                            LLVMDerefHandleGetReceiverNode derefHandleReceiver__temp = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            Objects.requireNonNull(derefHandleReceiver__temp, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.derefHandleReceiver = derefHandleReceiver__temp;
                            // Dispatched library with its own receiver cache of three. It is
                            // shared by every handle store through this node.
                            LLVMManagedWriteLibrary nativeWrite = this.insert(LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.createDispatched(3));
                            Objects.requireNonNull(nativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.derefHandleNativeWrite = nativeWrite;
                            op_state_ = op_state_ | 0b100 /* add-active opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                            stateBits = op_state_;
                            LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpDerefHandle(targetValue_cast, offsetValue_, valueValue_, derefHandleReceiver__temp, nativeWrite);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_cast2 = LLVMTypes.asManagedPointer(targetValue);
                        // The cached list can grow only while the uncached managed path is
                        // inactive.
                        if ((op_state_ & 0b10000) == 0 /* is-not-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                            while (true) {
                                int count1_ = 0;
                                // Volatile head read at the start of each attempt.
                                ManagedCacheEntry cache = LLVMI1OffsetStoreNodeGen.OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                ManagedCacheEntry cache2 = cache;
                                while (cache != null && !cache.nativeWrite.accepts(targetValue_cast2.getObject())) {
                                    cache = cache.next;
                                    count1_++;
                                }
                                if (cache == null) {
                                    // Example: after two different receiver kinds, the list has
                                    // two entries. A third kind is prepended. A fourth finds
                                    // count1_ = 3 and goes uncached.
                                    if (count1_ < (3)) {
                                        cache = this.insert(new ManagedCacheEntry(cache2));
                                        LLVMManagedWriteLibrary cachedNativeWrite = cache.insert(LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.create(targetValue_cast2.getObject()));
                                        Objects.requireNonNull(cachedNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.nativeWrite = cachedNativeWrite;
                                        // Lost a race on the head: rescan and retry instead of
                                        // overwriting another thread's entry.
                                        if (!LLVMI1OffsetStoreNodeGen.OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, cache2, cache)) {
                                            continue;
                                        }
                                        // Set only after the new entry is published.
                                        op_state_ = op_state_ | 0b1000 /* add-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */;
                                        stateBits = op_state_;
                                    }
                                }
                                if (cache != null) {
                                    LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue_, valueValue_, cache.nativeWrite);
                                    return;
                                }

                                // Cache full without a match. Control continues to the uncached
                                // store.
                                break;
                            }
                        }

                        LLVMManagedWriteLibrary nativeWriteUncached = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            nativeWriteUncached = LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue_cast2.getObject());
                            // Clearing the list and swapping 0b1000 for 0b10000 turns the node
                            // uncached for every later managed store.
                            opManaged0_cache = null;
                            op_state_ = (op_state_ & 0xfffffff7 /* remove-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) | 0b10000 /* add-active opManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */;
                            stateBits = op_state_;
                            LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue_, valueValue_, nativeWriteUncached);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                        return;
                    }
                }
            }
            // No path matched. The exception carries all three children and the offending values.
            throw new UnsupportedSpecializationException(this, new Node[]{this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call is a no-op.
            if ((stateBits & 0b1) != 0 /* is-aot */) {
                return;
            }

            this.stateBits |= 0b10 /* add-active op(LLVMNativePointer, long, boolean) */;
            LLVMDerefHandleGetReceiverNode derefHandleReceiver__temp = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(derefHandleReceiver__temp, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefHandleReceiver = derefHandleReceiver__temp;
            LLVMManagedWriteLibrary nativeWrite = this.insert(LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.createDispatched(3));
            Objects.requireNonNull(nativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefHandleNativeWrite = nativeWrite;
            // Recursion assertion, then the receiver node's own AOT preparation.
            assert NodeUtil.assertRecursion(this.derefHandleReceiver, 1);
            ((GenerateAOT.Provider) this.derefHandleReceiver).prepareForAOT(language, root);
            if (this.derefHandleNativeWrite instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.derefHandleNativeWrite, 1);
                ((GenerateAOT.Provider) this.derefHandleNativeWrite).prepareForAOT(language, root);
            }
            // The handle bit is added after the children are prepared.
            this.stateBits |= 0b100 /* add-active opDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;

            int op_state_ = stateBits;
            // The AOT bit is set last, so interpreted runs re-specialize from real inputs.
            op_state_ = op_state_ | 0b1 /* add-active aot */;
            stateBits = op_state_;
        }

        /**
         * Clears all bits and both handle children. It does nothing unless the AOT bit is set.
         */
        private void resetAot() {
            final int op_state_ = stateBits;
            if ((op_state_ & 0b1) == 0) {
                return;
            }

            this.stateBits = 0;
            this.derefHandleReceiver = null;
            this.derefHandleNativeWrite = null;
        }

        /**
         * Builds the exception behind a boundary, with null children because the uncached node has
         * none. This overload handles an Object value.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node this_, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(this_, null, targetValue, offsetValue, valueValue);
        }

        /**
         * Overload used when the value is already a primitive boolean. Java overload resolution
         * chooses between the two by the value's static type.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node this_, Object targetValue, long offsetValue, boolean valueValue) {
            return new UnsupportedSpecializationException(this_, null, targetValue, offsetValue, valueValue);
        }

        @NeverDefault
        public static LLVMI1StoreNode.LLVMI1OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI1OffsetStoreNodeGen(target, offset, value);
        }

        @NeverDefault
        public static LLVMI1StoreNode.LLVMI1OffsetStoreNode getUncached() {
            return LLVMI1OffsetStoreNodeGen.UNCACHED;
        }

        /**
         * List link holding one cached managed write library, for the offset node.
         */
        @GeneratedBy(LLVMI1StoreNode.LLVMI1OffsetStoreNode.class)
        @DenyReplace
        private static final class ManagedCacheEntry extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry. The list is capped at three entries by executeAndSpecialize.
             */
            @Child ManagedCacheEntry next;
            /**
             * Written before the entry becomes reachable through compareAndSet.
             */
            @Child LLVMManagedWriteLibrary nativeWrite;

            ManagedCacheEntry(ManagedCacheEntry next) {
                this.next = next;
            }

        }
        /**
         * Stateless variant: it has no children or bits and cannot be adopted. Every call
         * re-classifies its arguments and uses uncached libraries and an uncached receiver node.
         */
        @GeneratedBy(LLVMI1StoreNode.LLVMI1OffsetStoreNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI1StoreNode.LLVMI1OffsetStoreNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (Boolean) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_cast = LLVMTypes.asNativePointer(targetValue);
                        // Plain native store when the pointer is not a handle.
                        if (!isAutoDerefHandle(targetValue_cast)) {
                            this.doOp(targetValue_cast, offsetValue, valueValue_);
                            return;
                        } else if (isAutoDerefHandle(targetValue_cast)) {
                            // The handle store gets fresh uncached helpers. getUncached() with no
                            // argument gives a library that dispatches on any receiver.
                            LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpDerefHandle(targetValue_cast, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_cast2 = LLVMTypes.asManagedPointer(targetValue);
                        // The library is looked up for this managed object on every call.
                        LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue, valueValue_, LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue_cast2.getObject()));
                        return;
                    }
                }
                // Reached for a non-Boolean value or a pointer of neither kind.
                throw LLVMI1OffsetStoreNodeGen.newUnsupportedSpecializationException(this, targetValue, offsetValue, valueValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, boolean valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_cast = LLVMTypes.asNativePointer(targetValue);
                    if (!isAutoDerefHandle(targetValue_cast)) {
                        this.doOp(targetValue_cast, offsetValue, valueValue);
                        return;
                    } else if (isAutoDerefHandle(targetValue_cast)) {
                        LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpDerefHandle(targetValue_cast, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_cast2 = LLVMTypes.asManagedPointer(targetValue);
                    LLVMI1StoreNode.LLVMI1OffsetStoreNode.doOpManaged(targetValue_cast2, offsetValue, valueValue, LLVMI1StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue_cast2.getObject()));
                    return;
                }
                // Reached only when the pointer is neither native nor managed.
                throw LLVMI1OffsetStoreNodeGen.newUnsupportedSpecializationException(this, targetValue, offsetValue, valueValue);
            }

            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

        }
    }
}
