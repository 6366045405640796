/*
 * Performs a 32-bit integer load that specializes itself on the kind of address it receives.
 * Native pointers go to doI32Native, or to doI32DerefHandle when isAutoDerefHandle accepts them.
 * Managed pointers go to doI32Managed with an LLVMManagedReadLibrary: first up to three libraries
 * cached per receiver object, then one uncached library. Each execute method reads the state_0_
 * bitset once and runs the first active specialization whose guard holds; otherwise it deoptimizes
 * and calls executeAndSpecialize, which updates state and children under the node lock and then
 * does the load after releasing it. LLVMI32OffsetLoadNodeGen repeats the scheme for an address
 * plus a long offset, and also provides a shared stateless uncached instance.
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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMI32LoadNode.class)
public final class LLVMI32LoadNodeGen extends LLVMI32LoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by both node classes; it supplies the per-receiver cached libraries
     * (create), the dispatched library with limit 3 used for handles, and the uncached libraries
     * used on boundary paths.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Evaluated only by executeGeneric and executeI32; the executeWithTarget variants receive an
     * address that their caller has already computed.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Bit 0 marks state installed by prepareForAOT, bit 1 the native path, bit 2 the deref-handle
     * path, bit 3 the cached managed path and bit 4 the uncached managed path; bits only change
     * under the lock, and fast paths read one snapshot into a local.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 is set once the cached managed path has overflowed; after that executeAndSpecialize
     * never builds cache entries again and goes straight to the uncached library.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Stays null until a handle address is first seen or prepareForAOT runs; the handle path
     * passes it to doI32DerefHandle along with i32DerefHandle_nativeRead_.
     */
    @Child private LLVMDerefHandleGetReceiverNode i32DerefHandle_getReceiver_;
    @Child private LLVMManagedReadLibrary i32DerefHandle_nativeRead_;
    /**
     * Head of a singly linked list of cache entries, newest first, holding at most three entries;
     * fast paths walk it without locking, so entries are fully built before they are linked in
     * here.
     */
    @Child private I32Managed0Data i32Managed0_cache;

    /**
     * Only reachable through create, so each node starts with state 0 and no cached children.
     */
    private LLVMI32LoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Object-returning entry point for an address already in hand; doI32Native and the other
     * helpers return int, which is boxed here.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        int state_0 = state_0_;
        // An AOT-prepared node must not run its prepared state in the interpreter, so it goes
        // through executeAndSpecialize, which clears that state via resetAOT_ and specializes on
        // real values; compiled code skips this test and uses the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT only */) {
            return executeAndSpecialize(addressValue);
        }
        // The combined mask test lets a node that never saw native pointers skip the type check
        // entirely; 0b110 covers bits 1 and 2.
        if ((state_0 & 0b110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // The native and handle branches use opposite results of isAutoDerefHandle, so a
                // native address picks whichever one is active and matches, and falls through to
                // respecialization if its matching bit is not set yet.
                if ((state_0 & 0b10) != 0 /* is-active I32Native(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doI32Native(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue_)) {
                    return doI32DerefHandle(addressValue_, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                }
            }
        }
        // 0b11000 tests both managed bits together; at most one of them stays set, because
        // switching to the uncached path clears bit 3.
        if ((state_0 & 0b11000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I32Managed0Data s2_ = i32Managed0_cache;
                    // The first entry whose library accepts the pointed-to object wins; with a
                    // three-entry limit this loop is unrolled by @ExplodeLoop in compiled code.
                    while (s2_ != null) {
                        if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                            return doI32Managed(addressValue_, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                // Reached when no cached library accepted the object or the cache was dropped; the
                // library lookup runs behind a boundary rather than in compiled code.
                if ((state_0 & 0b10000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return i32Managed1Boundary(state_0, addressValue_);
                }
            }
        }
        // No active specialization handled this address, so compiled code is invalidated before
        // the state is changed and the load is retried with the new specialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Keeps the per-call uncached library lookup and the read out of partial evaluation; one copy
     * exists per execute method because return types differ.
     */
    @TruffleBoundary
    private Object i32Managed1Boundary(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Makes this node the current encapsulating node while the uncached library is used,
        // keeping the previous one in prev_.
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
            return doI32Managed(addressValue_, i32Managed1_nativeRead__);
        } finally {
            // Restored in finally so an exception from the read does not leave this node
            // registered as the encapsulating node.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric but returning the primitive int, so callers that
     * want an int avoid boxing.
     */
    @Override
    @ExplodeLoop
    public int executeWithTarget(Object addressValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT only */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0b110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b10) != 0 /* is-active I32Native(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doI32Native(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue_)) {
                    return doI32DerefHandle(addressValue_, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                }
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I32Managed0Data s2_ = i32Managed0_cache;
                    while (s2_ != null) {
                        if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                            return doI32Managed(addressValue_, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Needs its own int-returning boundary copy; i32Managed1Boundary returns
                    // Object and would force boxing.
                    return i32Managed1Boundary0(state_0, addressValue_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @TruffleBoundary
    private int i32Managed1Boundary0(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
            return doI32Managed(addressValue_, i32Managed1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Frame-based entry point used when this node sits in an AST; the address comes from the
     * address_ child.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The child is evaluated before the AOT test so that it runs exactly once, even when the
        // call ends up in executeAndSpecialize.
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT only */) {
            return executeAndSpecialize(addressValue_);
        }
        if ((state_0 & 0b110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b10) != 0 /* is-active I32Native(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doI32Native(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    return doI32DerefHandle(addressValue__, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                }
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I32Managed0Data s2_ = i32Managed0_cache;
                    while (s2_ != null) {
                        if (s2_.nativeRead_.accepts(addressValue__.getObject())) {
                            return doI32Managed(addressValue__, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return i32Managed1Boundary1(state_0, addressValue__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Passes the value already computed rather than re-executing address_, so side effects of
        // the child are not repeated.
        return executeAndSpecialize(addressValue_);
    }

    @TruffleBoundary
    private Object i32Managed1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
            return doI32Managed(addressValue__, i32Managed1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * The int-typed counterpart of executeGeneric, with the same order: evaluate the child once,
     * then dispatch on the state snapshot.
     */
    @Override
    @ExplodeLoop
    public int executeI32(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT only */) {
            return executeAndSpecialize(addressValue_);
        }
        if ((state_0 & 0b110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b10) != 0 /* is-active I32Native(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doI32Native(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    return doI32DerefHandle(addressValue__, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                }
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I32Managed0Data s2_ = i32Managed0_cache;
                    while (s2_ != null) {
                        if (s2_.nativeRead_.accepts(addressValue__.getObject())) {
                            return doI32Managed(addressValue__, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return i32Managed1Boundary2(state_0, addressValue__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @TruffleBoundary
    private int i32Managed1Boundary2(int state_0, LLVMManagedPointer addressValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
            return doI32Managed(addressValue__, i32Managed1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Chooses and activates the specialization for addressValue and performs the load with it;
     * each call adds state bits, cache entries or children and never removes a specialization
     * except when the cached managed path is replaced by the uncached one.
     */
    private int executeAndSpecialize(Object addressValue) {
        // All state and child changes happen under the root's lock; hasLock tracks whether finally
        // still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // The first interpreted call on an AOT-prepared node wipes the prepared state, so
            // specialization below starts from zero with real argument types.
            if ((state_0_ & 0b1) != 0 /* is-active AOT only */) {
                resetAOT_();
            }
            // Re-read after taking the lock and after a possible reset, since another thread may
            // have changed the fields since the caller's snapshot.
            int state_0 = state_0_;
            int exclude = exclude_;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(addressValue_)) {
                    // The bit is published before unlocking, and the load runs outside the lock so
                    // a slow read does not block other threads specializing this node.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active I32Native(LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32Native(addressValue_);
                }
                if (isAutoDerefHandle(addressValue_)) {
                    // Both children are inserted before bit 2 is published, so a fast path that
                    // sees the bit finds them non-null.
                    this.i32DerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    this.i32DerefHandle_nativeRead_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3)));
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32DerefHandle(addressValue_, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                }
            }
            // A value that is neither native nor managed falls through to the exception at the
            // end.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // Once excluded, the cached path is skipped and control goes straight to the
                // uncached block below.
                if ((exclude & 0b1) == 0 /* is-not excluded I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Counts entries that rejected the object; it only grows while the list is
                    // walked, so it is 0 when bit 3 is not yet set.
                    int count2_ = 0;
                    I32Managed0Data s2_ = this.i32Managed0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    // s2_ is null when no entry accepted the object; a new entry is added only if
                    // the list is still shorter than the limit.
                    if (s2_ == null) {
                        // Trace: with three entries that all reject, count2_ ends at 3, the test
                        // fails, s2_ stays null and the uncached block below takes over
                        // permanently.
                        if (count2_ < (3)) {
                            // Prepends the entry, using the current head as its next_ so existing
                            // entries stay reachable.
                            s2_ = super.insert(new I32Managed0Data(this.i32Managed0_cache));
                            // The library is created for this specific receiver object, so it only
                            // accepts receivers it can specialize for.
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // Orders the write of nativeRead_ before the write of
                            // i32Managed0_cache, so unlocked fast-path readers never see a linked
                            // entry whose library is still null.
                            MemoryFence.storeStore();
                            this.i32Managed0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    // Non-null either because an existing entry accepted the object or because a
                    // new one was just linked in.
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI32Managed(addressValue_, s2_.nativeRead_);
                    }
                }
                // Reached when the cache is full or already excluded; from here on this node uses
                // only the uncached library for managed pointers.
                LLVMManagedReadLibrary i32Managed1_nativeRead__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    // Sets the exclude bit, drops the cache list and swaps bit 3 for bit 4 in one
                    // published state, so fast paths never see both managed paths active.
                    this.exclude_ = exclude = exclude | 0b1 /* add-excluded I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.i32Managed0_cache = null;
                    state_0 = state_0 & 0xfffffff7 /* remove-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32Managed(addressValue_, i32Managed1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Neither pointer type matched; the exception carries the address child and the
            // offending value for error reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        } finally {
            // Only releases the lock if no branch unlocked it already, which covers the throw
            // above and exceptions from node or library creation.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no path active, MONOMORPHIC with one path and at most one cache
     * entry, and POLYMORPHIC otherwise; bit 0 is masked out by 0b11110.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11110) == 0 /* is-active none */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only for a single bit: 0b01000
            // & 0b00111 is 0, while 0b01010 & 0b01001 is 0b01000.
            if ((state_0 & 0b11110 & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active  */) {
                I32Managed0Data s2_ = i32Managed0_cache;
                // Even with only the cached managed path active, two or more entries in the list
                // count as polymorphic.
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Pre-activates the native and handle paths so they can be compiled ahead of time; the managed
     * paths are left to runtime specialization.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // For a node that is part of a tree, the caller must already hold the same lock that
        // executeAndSpecialize uses.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // Returns early if the node was already prepared, so repeated calls do not insert fresh
        // children.
        if ((state_0 & 0b1) != 0 /* is-active AOT only */) {
            return;
        }
        this.i32DerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        this.i32DerefHandle_nativeRead_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3)));
        // The receiver node is prepared recursively; the library is prepared only if it also
        // implements GenerateAOT.Provider.
        assert NodeUtil.assertRecursion((i32DerefHandle_getReceiver_), 1);
        ((GenerateAOT.Provider) i32DerefHandle_getReceiver_).prepareForAOT(language, root);
        if (i32DerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion((i32DerefHandle_nativeRead_), 1);
            ((GenerateAOT.Provider) i32DerefHandle_nativeRead_).prepareForAOT(language, root);
        }
        // 0b111 sets bit 0 together with the native and handle bits, so compiled code may use both
        // paths and the interpreter still detects the prepared state.
        this.state_0_ = state_0 = state_0 | 0b111 /* add-active AOT only, I32Native(LLVMNativePointer), I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
    }

    /**
     * Undoes prepareForAOT when the first interpreted execution happens; called only from
     * executeAndSpecialize under the lock.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not active AOT only */) {
            return;
        }
        // Clears every active bit and the exclude bit, so the node specializes from scratch; bits
        // that were active at AOT time are re-added only if the real values need them.
        this.state_0_ = state_0 = 0;
        this.exclude_ = 0;
        this.i32DerefHandle_nativeRead_ = null;
    }

    /**
     * Factory for a node whose address comes from the given child expression.
     */
    public static LLVMI32LoadNode create(LLVMExpressionNode address) {
        return new LLVMI32LoadNodeGen(address);
    }

    /**
     * One cache entry for the cached managed path: the library created for one receiver plus a
     * link to the next older entry.
     */
    @GeneratedBy(LLVMI32LoadNode.class)
    private static final class I32Managed0Data extends Node {

        /**
         * Older entry, or null at the end of the list; declared as a child so the whole list is
         * adopted into the tree.
         */
        @Child I32Managed0Data next_;
        @Child LLVMManagedReadLibrary nativeRead_;

        I32Managed0Data(I32Managed0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries are bookkeeping nodes and add nothing to the cost reported for the load node.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeUnsafe) {
            // Gives the outer class access to insert so the library is adopted with the entry as
            // its parent rather than the load node.
            return super.insert(nodeUnsafe);
        }
    }

    /**
     * Offset variant of the same load: it has no address child and takes an LLVMPointer and a long
     * offset, which it passes on to the parent's helper methods.
     */
    @GeneratedBy(LLVMI32LoadNode.LLVMI32OffsetLoadNode.class)
    public static final class LLVMI32OffsetLoadNodeGen extends LLVMI32OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * One shared stateless instance returned by getUncached; it is never adopted into a tree.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as the outer node: bit 0 AOT, bit 1 native, bit 2 handle, bit 3 cached
         * managed, bit 4 uncached managed.
         */
        @CompilationFinal private volatile int state_0_;
        @CompilationFinal private volatile int exclude_;
        @Child private LLVMDerefHandleGetReceiverNode i32DerefHandle_getReceiver_;
        @Child private LLVMManagedReadLibrary i32DerefHandle_nativeRead_;
        /**
         * Head of this node's own cache list, up to three entries, built by executeAndSpecialize
         * under the lock.
         */
        @Child private I32Managed0Data i32Managed0_cache;

        /**
         * Takes no arguments because both operands arrive through the execute calls.
         */
        private LLVMI32OffsetLoadNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT only */) {
                return executeAndSpecialize(addressValue, offsetValue);
            }
            // The extra outer test lets an uninitialized node skip every type check and go
            // straight to specialization.
            if ((state_0 & 0b11110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                        if ((state_0 & 0b10) != 0 /* is-active I32Native(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                            return doI32Native(addressValue_, offsetValue);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue_)) {
                            return doI32DerefHandle(addressValue_, offsetValue, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                        if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            I32Managed0Data s2_ = i32Managed0_cache;
                            while (s2_ != null) {
                                if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                                    return doI32Managed(addressValue_, offsetValue, s2_.nativeRead_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            return i32Managed1Boundary(state_0, addressValue_, offsetValue);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Both operands are passed on unchanged, because this node has no child to
            // re-evaluate.
            return executeAndSpecialize(addressValue, offsetValue);
        }

        @TruffleBoundary
        private Object i32Managed1Boundary(int state_0, LLVMManagedPointer addressValue_, long offsetValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                return doI32Managed(addressValue_, offsetValue, i32Managed1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public int executeWithTarget(LLVMPointer addressValue, long offsetValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT only */) {
                return executeAndSpecialize(addressValue, offsetValue);
            }
            if ((state_0 & 0b11110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active I32Native(LLVMNativePointer) || I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                        if ((state_0 & 0b10) != 0 /* is-active I32Native(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                            return doI32Native(addressValue_, offsetValue);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue_)) {
                            return doI32DerefHandle(addressValue_, offsetValue, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                        if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            I32Managed0Data s2_ = i32Managed0_cache;
                            while (s2_ != null) {
                                if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                                    return doI32Managed(addressValue_, offsetValue, s2_.nativeRead_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            return i32Managed1Boundary0(state_0, addressValue_, offsetValue);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue, offsetValue);
        }

        @TruffleBoundary
        private int i32Managed1Boundary0(int state_0, LLVMManagedPointer addressValue_, long offsetValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                return doI32Managed(addressValue_, offsetValue, i32Managed1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same specialization steps as the outer node's method, with offsetValue passed to each
         * helper; the cache limit is again three entries before switching to the uncached library.
         */
        private int executeAndSpecialize(LLVMPointer addressValue, long offsetValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active AOT only */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active I32Native(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doI32Native(addressValue_, offsetValue);
                    }
                    if (isAutoDerefHandle(addressValue_)) {
                        this.i32DerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.i32DerefHandle_nativeRead_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3)));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doI32DerefHandle(addressValue_, offsetValue, i32DerefHandle_getReceiver_, i32DerefHandle_nativeRead_);
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((exclude & 0b1) == 0 /* is-not excluded I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        int count2_ = 0;
                        I32Managed0Data s2_ = this.i32Managed0_cache;
                        if ((state_0 & 0b1000) != 0 /* is-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            while (s2_ != null) {
                                if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // Trace: the fourth distinct receiver object sees count2_ equal to 3,
                            // gets no entry, and causes the cache to be dropped in favour of the
                            // uncached library.
                            if (count2_ < (3)) {
                                s2_ = super.insert(new I32Managed0Data(this.i32Managed0_cache));
                                s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                                // Same publication order as in the outer node: the entry's library
                                // is written before the entry becomes reachable from
                                // i32Managed0_cache.
                                MemoryFence.storeStore();
                                this.i32Managed0_cache = s2_;
                                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doI32Managed(addressValue_, offsetValue, s2_.nativeRead_);
                        }
                    }
                    LLVMManagedReadLibrary i32Managed1_nativeRead__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        i32Managed1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                        this.exclude_ = exclude = exclude | 0b1 /* add-excluded I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        this.i32Managed0_cache = null;
                        state_0 = state_0 & 0xfffffff7 /* remove-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active I32Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doI32Managed(addressValue_, offsetValue, i32Managed1_nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Both slots are null because this node has no child nodes for its operands.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rules as the outer node: single active path and at most one cache entry give
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0 /* is-active none */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b11110 & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active  */) {
                    I32Managed0Data s2_ = i32Managed0_cache;
                    if (s2_ == null || s2_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Prepares the same two paths as the outer node and follows the same lock rule.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT only */) {
                return;
            }
            this.i32DerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.i32DerefHandle_nativeRead_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3)));
            assert NodeUtil.assertRecursion((i32DerefHandle_getReceiver_), 1);
            ((GenerateAOT.Provider) i32DerefHandle_getReceiver_).prepareForAOT(language, root);
            if (i32DerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion((i32DerefHandle_nativeRead_), 1);
                ((GenerateAOT.Provider) i32DerefHandle_nativeRead_).prepareForAOT(language, root);
            }
            this.state_0_ = state_0 = state_0 | 0b111 /* add-active AOT only, I32Native(LLVMNativePointer), I32DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
        }

        /**
         * Clears the prepared state on first interpreted use; the handle receiver child is kept
         * and used again if the handle path is re-selected.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not active AOT only */) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.exclude_ = 0;
            this.i32DerefHandle_nativeRead_ = null;
        }

        /**
         * Returns a new specializing instance; use getUncached for the shared one that does not
         * specialize.
         */
        public static LLVMI32LoadNode.LLVMI32OffsetLoadNode create() {
            return new LLVMI32OffsetLoadNodeGen();
        }

        /**
         * The shared instance can be called from anywhere without adoption, at the cost of
         * dispatching anew on every call.
         */
        public static LLVMI32LoadNode.LLVMI32OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the offset node, with the same structure and adoption rules as the outer
         * I32Managed0Data.
         */
        @GeneratedBy(LLVMI32LoadNode.LLVMI32OffsetLoadNode.class)
        private static final class I32Managed0Data extends Node {

            @Child I32Managed0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;

            I32Managed0Data(I32Managed0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T nodeUnsafe) {
                return super.insert(nodeUnsafe);
            }
        }

        /**
         * Stateless variant that chooses a path from the argument types on every call and uses
         * uncached receivers and libraries, so it needs no lock and no fields.
         */
        @GeneratedBy(LLVMI32LoadNode.LLVMI32OffsetLoadNode.class)
        private static final class Uncached extends LLVMI32LoadNode.LLVMI32OffsetLoadNode {

            @Override
            @TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        return doI32Native(addressValue_, offsetValue);
                    }
                    if (isAutoDerefHandle(addressValue_)) {
                        // The handle path takes the library factory's general uncached instance,
                        // which does not depend on a receiver, along with the uncached receiver
                        // node.
                        return doI32DerefHandle(addressValue_, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // The managed path looks up an uncached library for the specific pointed-to
                    // object on each call.
                    return doI32Managed(addressValue_, offsetValue, (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject())));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            }

            @Override
            @TruffleBoundary
            public int executeWithTarget(LLVMPointer addressValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        return doI32Native(addressValue_, offsetValue);
                    }
                    if (isAutoDerefHandle(addressValue_)) {
                        return doI32DerefHandle(addressValue_, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    return doI32Managed(addressValue_, offsetValue, (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject())));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            }

            /**
             * Returns false so the shared instance is never inserted into a tree, where it would
             * get a parent.
             */
            @Override
            public final boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC because it handles every receiver by dispatching at run time instead of
             * specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }
}
