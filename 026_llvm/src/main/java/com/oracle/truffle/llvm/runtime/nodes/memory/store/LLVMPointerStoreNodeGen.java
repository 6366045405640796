/*
 * Writes a pointer value to memory, choosing a specialization from the runtime kind of the
 * address. Native pointers and longs that are not auto-deref handles are stored through an
 * LLVMToNativeNode. Those that are handles use a to-pointer node, a receiver node and a dispatched
 * LLVMManagedWriteLibrary. Managed pointers use a write library cached per receiver, up to three,
 * then an uncached one. Each execute method reads stateBits and tests the active guards in a fixed
 * order; on a miss it calls executeAndSpecialize, which under the node lock activates the first
 * matching case and then stores. A nested class repeats this for a target pointer plus offset.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specializing store node; all dispatch state lives in stateBits and excludeBits, and the child
 * fields below hold the helpers of each active case, so adding or removing a case means changing
 * both the bit masks and the order of tests in every execute method and in executeAndSpecialize
 * alike.
 */
@GeneratedBy(LLVMPointerStoreNode.class)
public final class LLVMPointerStoreNodeGen extends LLVMPointerStoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the class; it is used three ways below: create(receiver) for a library
     * bound to one managed object, createDispatched(3) for the handle cases, and
     * getUncached(receiver) for the uncached managed case.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated by execute before value, so side effects of the address expression always come
     * first, also on the long path when the typed read fails.
     */
    @Child private LLVMExpressionNode addressNode;
    @Child private LLVMExpressionNode valueNode;

    /**
     * Bit 0 is aot-prepared, bits 1 to 6 are native-address, long-address, op-deref-handle,
     * deref-address, managed-cached and managed-uncached; the mask 0b1111110 therefore means any
     * specialization is active, and a value of 0 means the node has not run yet.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Only bit 0 is used; once set, managed-cached is never activated again, so the node stays on
     * the uncached managed path for good.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Two separate converters so that native pointer addresses and raw long addresses each get
     * their own specialized child instead of one node that would have to handle both kinds.
     */
    @Child private LLVMToNativeNode nativeAddressToNative;
    @Child private LLVMToNativeNode longAddressToNative;
    /**
     * Holds the three helpers of the op-deref-handle case; it is published only after a storeStore
     * fence and may be reset to null by resetAOT, which is why every reader checks it for null
     * before use.
     */
    @Child private OpDerefHandleData opDerefHandleCache;
    @Child private DerefAddressData derefAddressCache;
    /**
     * Head of a linked list of per-receiver entries, newest first, with at most three entries; it
     * is set to null when the node switches to managed-uncached.
     */
    @Child private ManagedData managedCache;
    /**
     * Only used by the managed-uncached case; it is inserted once when that case is activated and
     * shared by all three boundary methods.
     */
    @Child private LLVMToPointerNode managedToPointer;

    /**
     * The node starts with stateBits 0, so the first call of any execute method misses every guard
     * and goes to executeAndSpecialize.
     */
    private LLVMPointerStoreNodeGen(LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        this.addressNode = addressNode;
        this.valueNode = valueNode;
    }

    /**
     * Entry point for callers that already hold the address and value; the guards are tried in the
     * same order executeAndSpecialize activates them, so a value matching two active cases always
     * takes the earlier one.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(Object address, Object value) {
        int state_0 = stateBits;
        // In the interpreter an AOT-prepared node is re-specialized from real values on its first
        // call; compiled code keeps using the prepared state as it is.
        if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot-prepared */)) {
            executeAndSpecialize(address, value);
            return;
        } else {
            // Skips every guard at once when no specialization bit is set, which is the state of a
            // fresh node or one just cleared by resetAOT.
            if ((state_0 & 0b1111110) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b10) != 0 /* is-active native-address */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddressValue = LLVMTypes.asNativePointer(address);
                    // The handle test is repeated on each call because one native pointer case
                    // does not imply the next address is also a non-handle; a handle falls through
                    // to the op-deref-handle test below.
                    if (!isAutoDerefHandle(nativeAddressValue)) {
                        doAddress(nativeAddressValue, value, nativeAddressToNative);
                        return;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active long-address */ && address instanceof Long) {
                    long longAddressValue = (long) address;
                    if (!isAutoDerefHandle(longAddressValue)) {
                        doAddress(longAddressValue, value, longAddressToNative);
                        return;
                    }
                }
                // Reached by native pointers that are auto-deref handles, or by any native pointer
                // when native-address is not active yet.
                if ((state_0 & 0b1000) != 0 /* is-active op-deref-handle */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddressValue_ = LLVMTypes.asNativePointer(address);
                    OpDerefHandleData s8_ = this.opDerefHandleCache;
                    // A null cache here means resetAOT ran concurrently, so the call falls through
                    // to respecialization instead of using missing helpers.
                    if (s8_ != null) {
                        if (isAutoDerefHandle(nativeAddressValue_)) {
                            doOpDerefHandle(nativeAddressValue_, value, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active deref-address */ && address instanceof Long) {
                    long longAddressValue_ = (long) address;
                    DerefAddressData s9_ = this.derefAddressCache;
                    if (s9_ != null) {
                        if (isAutoDerefHandle(longAddressValue_)) {
                            doDerefAddress(longAddressValue_, value, s9_.toPointer_, s9_.getReceiver_, s9_.nativeWrite_);
                            return;
                        }
                    }
                }
                // Managed pointers are split into a cached search and an uncached fallback; both
                // bits can be tested in one mask because at most one of them is set at a time once
                // uncached is active.
                if ((state_0 & 0b1100000) != 0 /* is-active managed-cached || managed-uncached */ && LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddressValue = LLVMTypes.asManagedPointer(address);
                    if ((state_0 & 0b100000) != 0 /* is-active managed-cached */) {
                        ManagedData current = this.managedCache;
                        // Walks at most three entries; the first whose library accepts the
                        // pointer's object handles the store, e.g. a second object of a kind
                        // already cached reuses that entry without specializing.
                        while (current != null) {
                            if (current.nativeWrite_.accepts(managedAddressValue.getObject())) {
                                doManaged(managedAddressValue, value, current.toPointer_, current.nativeWrite_);
                                return;
                            }
                            current = current.next_;
                        }
                    }
                    // Taken when no cached entry accepted the object or when cached mode was
                    // excluded; the call leaves compiled code through the boundary method.
                    if ((state_0 & 0b1000000) != 0 /* is-active managed-uncached */) {
                        managedBoundary(state_0, managedAddressValue, value);
                        return;
                    }
                }
            }
        }
        // No active guard matched, so compiled code that assumed the current stateBits is
        // invalidated before a new case is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
        return;
    }

    /**
     * Keeps the uncached library lookup and the store out of compiled code; this node is set as
     * the encapsulating node during the call so the uncached code is attributed to it, and the
     * previous node is restored in the finally block even if the store throws.
     */
    @CompilerDirectives.TruffleBoundary
    private void managedBoundary(int state_0, LLVMManagedPointer managedAddressValue, Object value) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedWriteLibrary managedWriteLibraryUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedAddressValue.getObject());
            doManaged(managedAddressValue, value, managedToPointer, managedWriteLibraryUncached);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Overload for an address already typed as LLVMPointer; the long-address and deref-address
     * cases are left out of the mask 0b1101010 because such an address is never a Long.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer address, Object value) {
        int state_0 = stateBits;
        if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot-prepared */)) {
            executeAndSpecialize(address, value);
            return;
        } else {
            if ((state_0 & 0b1101010) != 0 /* is-active native-address || op-deref-handle || managed-cached || managed-uncached */) {
                // Native-address and op-deref-handle share one type check here, then the handle
                // test picks which of the two applies.
                if ((state_0 & 0b1010) != 0 /* is-active native-address || op-deref-handle */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddressValue = LLVMTypes.asNativePointer(address);
                    if ((state_0 & 0b10) != 0 /* is-active native-address */) {
                        if (!isAutoDerefHandle(nativeAddressValue)) {
                            doAddress(nativeAddressValue, value, nativeAddressToNative);
                            return;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active op-deref-handle */) {
                        OpDerefHandleData s8_ = this.opDerefHandleCache;
                        if (s8_ != null) {
                            if (isAutoDerefHandle(nativeAddressValue)) {
                                doOpDerefHandle(nativeAddressValue, value, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                                return;
                            }
                        }
                    }
                }
                // Same managed cached-then-uncached search as the Object overload, ending in its
                // own boundary method.
                if ((state_0 & 0b1100000) != 0 /* is-active managed-cached || managed-uncached */ && LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddressValue = LLVMTypes.asManagedPointer(address);
                    if ((state_0 & 0b100000) != 0 /* is-active managed-cached */) {
                        ManagedData current = this.managedCache;
                        while (current != null) {
                            if (current.nativeWrite_.accepts(managedAddressValue.getObject())) {
                                doManaged(managedAddressValue, value, current.toPointer_, current.nativeWrite_);
                                return;
                            }
                            current = current.next_;
                        }
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active managed-uncached */) {
                        managedBoundaryPointer(state_0, managedAddressValue, value);
                        return;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
        return;
    }

    /**
     * Same body as managedBoundary, kept as a separate boundary target for the LLVMPointer
     * overload.
     */
    @CompilerDirectives.TruffleBoundary
    private void managedBoundaryPointer(int state_0, LLVMManagedPointer managedAddressValue, Object value) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedWriteLibrary managedWriteLibraryUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedAddressValue.getObject());
            doManaged(managedAddressValue, value, managedToPointer, managedWriteLibraryUncached);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Chooses how to read the address child: when only long-address or deref-address is active the
     * address is read as a primitive long, otherwise as an Object. For example stateBits 0b100
     * takes the long path, while 0b110 or a fresh node with 0 takes the generic path.
     */
    @Override
    public void execute(VirtualFrame frameValue) {
        int state_0_0 = stateBits;
        if ((state_0_0 & 0b1101010) == 0 /* is-not native-address || op-deref-handle || managed-cached || managed-uncached */ && (state_0_0 & 0b1111110) != 0 /* is-active any specialization */) {
            executeLongPath(state_0_0, frameValue);
            return;
        } else {
            executeGenericPath(state_0_0, frameValue);
            return;
        }
    }

    /**
     * Reads the address with executeI64 so that a long address needs no boxing; only the
     * long-address and deref-address guards are tested here.
     */
    private void executeLongPath(int state_0_0, VirtualFrame frameValue) {
        long address;
        try {
            address = addressNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object value = valueNode.executeGeneric(frameValue);
            executeAndSpecialize(ex.getResult(), value);
            return;
        }
        Object value = valueNode.executeGeneric(frameValue);
        if ((CompilerDirectives.inInterpreter() && ((state_0_0 & 0b1)) != 0 /* is-active aot-prepared */)) {
            executeAndSpecialize(address, value);
            return;
        } else {
            // A long address is either a handle or not, so one of these two cases matches whenever
            // both are active; with only one active, the other kind of long respecializes.
            if ((state_0_0 & 0b10100) != 0 /* is-active long-address || deref-address */) {
                if ((state_0_0 & 0b100) != 0 /* is-active long-address */) {
                    if (!isAutoDerefHandle(address)) {
                        doAddress(address, value, longAddressToNative);
                        return;
                    }
                }
                if ((state_0_0 & 0b10000) != 0 /* is-active deref-address */) {
                    DerefAddressData s9_ = this.derefAddressCache;
                    if (s9_ != null) {
                        if (isAutoDerefHandle(address)) {
                            doDerefAddress(address, value, s9_.toPointer_, s9_.getReceiver_, s9_.nativeWrite_);
                            return;
                        }
                    }
                }
            }
        }
        // The long address did not match any active long case; after respecialization the new
        // state will include a non-long bit or the other long bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
        return;
    }

    /**
     * Boundary target for the managed-uncached case reached from executeGenericPath; its body
     * matches managedBoundary.
     */
    @CompilerDirectives.TruffleBoundary
    private void managedBoundaryFrame(int state_0_0, LLVMManagedPointer managedAddressValue, Object value) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedWriteLibrary managedWriteLibraryUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedAddressValue.getObject());
            doManaged(managedAddressValue, value, managedToPointer, managedWriteLibraryUncached);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * General frame path used whenever a non-long case is active or the node is uninitialized; it
     * tests every case in the same order as the Object overload of executeWithTarget.
     */
    @ExplodeLoop
    private void executeGenericPath(int state_0_0, VirtualFrame frameValue) {
        // Address before value, matching executeLongPath so the order of side effects does not
        // depend on which path is taken.
        Object address = addressNode.executeGeneric(frameValue);
        Object value = valueNode.executeGeneric(frameValue);
        if ((CompilerDirectives.inInterpreter() && ((state_0_0 & 0b1)) != 0 /* is-active aot-prepared */)) {
            executeAndSpecialize(address, value);
            return;
        } else {
            if ((state_0_0 & 0b1111110) != 0 /* is-active any specialization */) {
                if ((state_0_0 & 0b10) != 0 /* is-active native-address */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddressValue = LLVMTypes.asNativePointer(address);
                    if (!isAutoDerefHandle(nativeAddressValue)) {
                        doAddress(nativeAddressValue, value, nativeAddressToNative);
                        return;
                    }
                }
                if ((state_0_0 & 0b100) != 0 /* is-active long-address */ && address instanceof Long) {
                    long longAddressValue = (long) address;
                    if (!isAutoDerefHandle(longAddressValue)) {
                        doAddress(longAddressValue, value, longAddressToNative);
                        return;
                    }
                }
                if ((state_0_0 & 0b1000) != 0 /* is-active op-deref-handle */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddressValue_ = LLVMTypes.asNativePointer(address);
                    OpDerefHandleData s8_ = this.opDerefHandleCache;
                    if (s8_ != null) {
                        if (isAutoDerefHandle(nativeAddressValue_)) {
                            doOpDerefHandle(nativeAddressValue_, value, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0_0 & 0b10000) != 0 /* is-active deref-address */ && address instanceof Long) {
                    long longAddressValue_ = (long) address;
                    DerefAddressData s9_ = this.derefAddressCache;
                    if (s9_ != null) {
                        if (isAutoDerefHandle(longAddressValue_)) {
                            doDerefAddress(longAddressValue_, value, s9_.toPointer_, s9_.getReceiver_, s9_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0_0 & 0b1100000) != 0 /* is-active managed-cached || managed-uncached */ && LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddressValue = LLVMTypes.asManagedPointer(address);
                    if ((state_0_0 & 0b100000) != 0 /* is-active managed-cached */) {
                        ManagedData current = this.managedCache;
                        while (current != null) {
                            if (current.nativeWrite_.accepts(managedAddressValue.getObject())) {
                                doManaged(managedAddressValue, value, current.toPointer_, current.nativeWrite_);
                                return;
                            }
                            current = current.next_;
                        }
                    }
                    if ((state_0_0 & 0b1000000) != 0 /* is-active managed-uncached */) {
                        managedBoundaryFrame(state_0_0, managedAddressValue, value);
                        return;
                    }
                }
            }
        }
        // No guard matched the evaluated values, so the node invalidates compiled code and adds a
        // specialization using these already evaluated values, without evaluating the children
        // again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
        return;
    }

    /**
     * Activates the first specialization whose guard matches, in the order native-address,
     * long-address, op-deref-handle, deref-address, managed; the lock makes concurrent
     * specializations of this node happen one at a time, and the store itself runs after the lock
     * is released.
     */
    private void executeAndSpecialize(Object address, Object value) {
        Lock lock = getLock();
        lock.lock();
        // Tracks whether this method still owns the lock, so the finally block releases it only on
        // paths that did not unlock before storing, such as the unsupported-type throw.
        boolean hasLock = true;
        try {
            {
                int state_0 = stateBits;
                // An AOT-prepared state is discarded first so specialization starts from real
                // values instead of the pre-activated set.
                if ((state_0 & 0b1 /* is-active aot-prepared */) != 0) {
                    resetAOT();
                }
                // Re-read after the possible reset, since resetAOT writes stateBits and
                // excludeBits.
                int state_0_1 = stateBits;
                int exclude_ = excludeBits;
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddressValue = LLVMTypes.asNativePointer(address);
                    if (!isAutoDerefHandle(nativeAddressValue)) {
                        // insert adopts the new converter as a child of this node before the state
                        // bit that makes fast paths use it is set.
                        nativeAddressToNative = this.insert(LLVMToNativeNode.createToNativeWithTarget());
                        // The state is written before unlocking so another thread sees the new
                        // case; the local copy is kept in step for any later writes in this call.
                        stateBits = state_0_1 = state_0_1 | 0b10 /* add-active native-address */;
                        lock.unlock();
                        hasLock = false;
                        doAddress(nativeAddressValue, value, nativeAddressToNative);
                        return;
                    }
                }
                if (address instanceof Long) {
                    long longAddressValue = (long) address;
                    if (!isAutoDerefHandle(longAddressValue)) {
                        longAddressToNative = this.insert(LLVMToNativeNode.createToNativeWithTarget());
                        stateBits = state_0_1 = state_0_1 | 0b100 /* add-active long-address */;
                        lock.unlock();
                        hasLock = false;
                        doAddress(longAddressValue, value, longAddressToNative);
                        return;
                    }
                }
                // Native pointers reach this test only when they are auto-deref handles, since
                // non-handles returned above.
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddressValue_ = LLVMTypes.asNativePointer(address);
                    if (isAutoDerefHandle(nativeAddressValue_)) {
                        // All three helpers are created and adopted by the holder node before it
                        // is published, so a fast path that sees a non-null cache always finds its
                        // children set.
                        OpDerefHandleData s8_ = this.insert(new OpDerefHandleData());
                        s8_.toPointer_ = s8_.insertAccessor(LLVMToPointerNodeGen.create());
                        s8_.getReceiver_ = s8_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
                        s8_.nativeWrite_ = s8_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
                        // Orders the writes to the holder's children before the write of the cache
                        // field, because fast paths read the cache without taking the lock.
                        MemoryFence.storeStore();
                        opDerefHandleCache = s8_;
                        stateBits = state_0_1 = state_0_1 | 0b1000 /* add-active op-deref-handle */;
                        lock.unlock();
                        hasLock = false;
                        doOpDerefHandle(nativeAddressValue_, value, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                        return;
                    }
                }
                if (address instanceof Long) {
                    long longAddressValue_ = (long) address;
                    if (isAutoDerefHandle(longAddressValue_)) {
                        DerefAddressData s9_ = this.insert(new DerefAddressData());
                        s9_.toPointer_ = s9_.insertAccessor(LLVMToPointerNodeGen.create());
                        s9_.getReceiver_ = s9_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
                        s9_.nativeWrite_ = s9_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
                        MemoryFence.storeStore();
                        derefAddressCache = s9_;
                        stateBits = state_0_1 = state_0_1 | 0b10000 /* add-active deref-address */;
                        lock.unlock();
                        hasLock = false;
                        doDerefAddress(longAddressValue_, value, s9_.toPointer_, s9_.getReceiver_, s9_.nativeWrite_);
                        return;
                    }
                }
                // Managed pointers either reuse or add a cached entry, or, once three entries
                // exist or cached mode is excluded, switch to the uncached library.
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddressValue = LLVMTypes.asManagedPointer(address);
                    if (exclude_ == 0) {
                        // Counts entries walked without a match; with at most three entries, a
                        // count of 3 and no match means the cache is full.
                        int count9_ = 0;
                        ManagedData s11_ = managedCache;
                        if ((state_0_1 & 0b100000) != 0 /* is-active managed-cached */) {
                            while (s11_ != null) {
                                if (s11_.nativeWrite_.accepts(managedAddressValue.getObject())) {
                                    break;
                                }
                                s11_ = s11_.next_;
                                count9_++;
                            }
                        }
                        // No entry accepted the object. Example: entries for kinds A, B and C
                        // exist and an object of kind D arrives, so count9_ is 3, no entry is
                        // added, s11_ stays null and the uncached switch below runs.
                        if (s11_ == null) {
                            if (count9_ < (3)) {
                                // The new entry is linked in front of the current head, so the
                                // newest receiver kind is tried first by the fast paths.
                                s11_ = this.insert(new ManagedData(managedCache));
                                s11_.toPointer_ = s11_.insertAccessor(LLVMToPointerNodeGen.create());
                                // create(receiver) yields a library specialized for this object's
                                // kind; its accepts check is what the fast paths use to match
                                // later objects.
                                s11_.nativeWrite_ = s11_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.create(managedAddressValue.getObject()));
                                MemoryFence.storeStore();
                                managedCache = s11_;
                                stateBits = state_0_1 = state_0_1 | 0b100000 /* add-active managed-cached */;
                            }
                        }
                        // Either an existing entry matched or a new one was added; the store runs
                        // after unlocking.
                        if (s11_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doManaged(managedAddressValue, value, s11_.toPointer_, s11_.nativeWrite_);
                            return;
                        }
                    }
                    // Switching to uncached mode: the exclude bit, the null cache and the cleared
                    // cached bit together make sure no later call builds or walks the per-receiver
                    // list again.
                    LLVMManagedWriteLibrary managedWriteLibraryUncached = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        managedToPointer = this.insert(LLVMToPointerNodeGen.create());
                        managedWriteLibraryUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedAddressValue.getObject());
                        // Excluding before the state write means the exclude_ == 0 test above
                        // fails for every later specialization of this node.
                        excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded managed-cached */;
                        this.managedCache = null;
                        // Clears bit 5 with the mask 0xffffffdf, which has every bit but 0b100000
                        // set.
                        state_0_1 = state_0_1 & 0xffffffdf /* remove-active managed-cached */;
                        stateBits = state_0_1 = state_0_1 | 0b1000000 /* add-active managed-uncached */;
                        lock.unlock();
                        hasLock = false;
                        doManaged(managedAddressValue, value, managedToPointer, managedWriteLibraryUncached);
                        return;
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                // No specialization accepts this address, e.g. a value that is neither a native
                // pointer, a Long nor a managed pointer; the children are passed so the exception
                // can report them.
                throw new UnsupportedSpecializationException(this, new Node[] {addressNode, valueNode}, address, value);
            }
        } finally {
            // Releases the lock on every path that still holds it, including this throw and any
            // failure while creating helpers.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports the node's polymorphism from the active bits and the length of the managed cache
     * list.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if ((state_0 & 0b1111110 /* has-active */) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the test holds when at most one case is
            // active. Example: 0b100000 gives 0 and stays monomorphic if the list has one entry;
            // 0b1010 & 0b1001 is 0b1000, so it is polymorphic.
            if ((state_0 & 0b1111110 & ((state_0 & 0b1111110) - 1)) == 0 /* only one active */) {
                ManagedData cache = managedCache;
                // A single active managed-cached case with two or more list entries still counts
                // as polymorphic.
                if (cache == null || cache.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Pre-activates every non-managed case and prepares its children for ahead-of-time
     * compilation; the managed cases are left for runtime because they depend on the receiver
     * objects.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while the current thread holds its lock, the same
        // lock executeAndSpecialize uses.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = stateBits;
        // Repeated calls do nothing once aot-prepared is set.
        if ((state_0 & 0b1 /* is-active aot-prepared */) != 0) {
            return;
        }
        // Each child is inserted before its own prepareForAOT call, and assertRecursion checks
        // during assertions that preparing it does not lead back into this node.
        nativeAddressToNative = this.insert(LLVMToNativeNode.createToNativeWithTarget());
        assert NodeUtil.assertRecursion(nativeAddressToNative, 1);
        ((GenerateAOT.Provider) nativeAddressToNative).prepareForAOT(language, root);
        longAddressToNative = this.insert(LLVMToNativeNode.createToNativeWithTarget());
        assert NodeUtil.assertRecursion(longAddressToNative, 1);
        ((GenerateAOT.Provider) longAddressToNative).prepareForAOT(language, root);
        OpDerefHandleData s8_ = this.insert(new OpDerefHandleData());
        s8_.toPointer_ = s8_.insertAccessor(LLVMToPointerNodeGen.create());
        s8_.getReceiver_ = s8_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
        s8_.nativeWrite_ = s8_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
        MemoryFence.storeStore();
        opDerefHandleCache = s8_;
        assert NodeUtil.assertRecursion(s8_.toPointer_, 1);
        ((GenerateAOT.Provider) s8_.toPointer_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s8_.getReceiver_, 1);
        ((GenerateAOT.Provider) s8_.getReceiver_).prepareForAOT(language, root);
        // The dispatched library is prepared only when it implements the provider interface; the
        // other helpers are cast unconditionally.
        if (s8_.nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(s8_.nativeWrite_, 1);
            ((GenerateAOT.Provider) s8_.nativeWrite_).prepareForAOT(language, root);
        }
        DerefAddressData s9_ = this.insert(new DerefAddressData());
        s9_.toPointer_ = s9_.insertAccessor(LLVMToPointerNodeGen.create());
        s9_.getReceiver_ = s9_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
        s9_.nativeWrite_ = s9_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
        MemoryFence.storeStore();
        derefAddressCache = s9_;
        assert NodeUtil.assertRecursion(s9_.toPointer_, 1);
        ((GenerateAOT.Provider) s9_.toPointer_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s9_.getReceiver_, 1);
        ((GenerateAOT.Provider) s9_.getReceiver_).prepareForAOT(language, root);
        if (s9_.nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(s9_.nativeWrite_, 1);
            ((GenerateAOT.Provider) s9_.nativeWrite_).prepareForAOT(language, root);
        }
        // Sets aot-prepared together with native-address, long-address, op-deref-handle and
        // deref-address, which is 0b11111.
        stateBits = state_0 = state_0 | 0b11111 /* add-active aot-prepared || native-address || long-address || op-deref-handle || deref-address */;
    }

    /**
     * Undoes prepareForAOT before real specialization; it does nothing unless aot-prepared is set.
     */
    private void resetAOT() {
        int state_0 = stateBits;
        if ((state_0 & 0b1 /* is-active aot-prepared */) == 0) {
            return;
        }
        // Clearing all bits also drops the pre-activated cases, so only cases matched by real
        // values are activated again.
        stateBits = 0;
        excludeBits = 0;
        // The handle caches are nulled, while the converter children stay attached and are
        // replaced when their case is activated again.
        opDerefHandleCache = null;
        derefAddressCache = null;
    }

    /**
     * Factory for the cached node; the node begins uninitialized.
     */
    public static LLVMPointerStoreNode create(LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        return new LLVMPointerStoreNodeGen(addressNode, valueNode);
    }

    /**
     * Holder node for the op-deref-handle helpers so they can be created, adopted and published as
     * one unit through a single field.
     */
    @GeneratedBy(LLVMPointerStoreNode.class)
    private static final class OpDerefHandleData extends Node {

        @Child LLVMToPointerNode toPointer_;
        @Child LLVMDerefHandleGetReceiverNode getReceiver_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        OpDerefHandleData() {
        }

        /**
         * NONE keeps this holder from adding to the cost reported for the tree; the parent's
         * getCost accounts for it.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Holder for the deref-address helpers; same layout as OpDerefHandleData but used for long
     * addresses.
     */
    @GeneratedBy(LLVMPointerStoreNode.class)
    private static final class DerefAddressData extends Node {

        @Child LLVMToPointerNode toPointer_;
        @Child LLVMDerefHandleGetReceiverNode getReceiver_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        DerefAddressData() {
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
     * One entry of the managed per-receiver cache: a to-pointer node, a write library bound to one
     * receiver kind, and the next entry.
     */
    @GeneratedBy(LLVMPointerStoreNode.class)
    private static final class ManagedData extends Node {

        @Child ManagedData next_;
        @Child LLVMToPointerNode toPointer_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        /**
         * The new entry takes the current head as its successor, building the list newest first.
         */
        ManagedData(ManagedData next_) {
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
     * Store of a pointer value at a target plus an offset; its bits are aot-prepared, native,
     * op-deref-handle, deref-address, managed-cached and managed-uncached, one fewer than the
     * outer node because a single native case covers the target.
     */
    @GeneratedBy(LLVMPointerOffsetStoreNode.class)
    public static final class LLVMPointerOffsetStoreNodeGen extends LLVMPointerOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Shared uncached instance returned by getUncached; it holds no state and no children.
         */
        private static final Uncached UNCACHED = new Uncached();

        @Child private LLVMExpressionNode targetNode;
        @Child private LLVMExpressionNode offsetNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Bit 0 aot-prepared, bit 1 native, bit 2 op-deref-handle, bit 3 deref-address, bit 4
         * managed-cached, bit 5 managed-uncached; excludeBits bit 0 again blocks managed-cached
         * for good.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        @Child private LLVMToNativeNode addressToNative;
        @Child private OpDerefHandleData opDerefHandleCache;
        @Child private DerefAddressData derefAddressCache;
        @Child private ManagedData managedCache;
        @Child private LLVMToPointerNode managedToPointer;

        private LLVMPointerOffsetStoreNodeGen(LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            this.targetNode = targetNode;
            this.offsetNode = offsetNode;
            this.valueNode = valueNode;
        }

        /**
         * Generic entry point with a pointer target and a primitive offset; the deref-address bit
         * is never tested here because its guard needs a Long target, and an LLVMPointer target is
         * never a Long.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object value) {
            int state_0 = stateBits;
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot-prepared */)) {
                executeAndSpecialize(targetValue, offsetValue, value);
                return;
            } else {
                // Mask 0b110110 covers every case reachable with an LLVMPointer target.
                if ((state_0 & 0b110110) != 0 /* is-active native || op-deref-handle || managed-cached || managed-uncached */) {
                    if ((state_0 & 0b110) != 0 /* is-active native || op-deref-handle */ && LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer nativeTargetValue = LLVMTypes.asNativePointer(targetValue);
                        if ((state_0 & 0b10) != 0 /* is-active native */) {
                            if (!isAutoDerefHandle(nativeTargetValue)) {
                                doAddress(nativeTargetValue, offsetValue, value, addressToNative);
                                return;
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active op-deref-handle */) {
                            OpDerefHandleData s8_ = this.opDerefHandleCache;
                            if (s8_ != null) {
                                if (isAutoDerefHandle(nativeTargetValue)) {
                                    doOpDerefHandle(nativeTargetValue, offsetValue, value, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                    // Managed targets are looked up in the cached list first, then handled by the
                    // uncached boundary.
                    if ((state_0 & 0b110000) != 0 /* is-active managed-cached || managed-uncached */ && LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer managedTargetValue = LLVMTypes.asManagedPointer(targetValue);
                        if ((state_0 & 0b10000) != 0 /* is-active managed-cached */) {
                            ManagedData current = this.managedCache;
                            while (current != null) {
                                if (current.nativeWrite_.accepts(managedTargetValue.getObject())) {
                                    doManaged(managedTargetValue, offsetValue, value, current.toPointer_, current.nativeWrite_);
                                    return;
                                }
                                current = current.next_;
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active managed-uncached */) {
                            managedBoundary(state_0, managedTargetValue, offsetValue, value);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, value);
            return;
        }

        /**
         * Keeps the uncached managed store out of compiled code and sets this node as the
         * encapsulating node for its duration, restoring the previous one afterwards.
         */
        @CompilerDirectives.TruffleBoundary
        private void managedBoundary(int state_0, LLVMManagedPointer managedTargetValue, long offsetValue, Object value) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedWriteLibrary managedWriteUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedTargetValue.getObject());
                doManaged(managedTargetValue, offsetValue, value, managedToPointer, managedWriteUncached);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Same dispatch as executeWithTargetGeneric, with a separate boundary target.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, Object value) {
            int state_0 = stateBits;
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot-prepared */)) {
                executeAndSpecialize(targetValue, offsetValue, value);
                return;
            } else {
                if ((state_0 & 0b110110) != 0 /* is-active native || op-deref-handle || managed-cached || managed-uncached */) {
                    if ((state_0 & 0b110) != 0 /* is-active native || op-deref-handle */ && LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer nativeTargetValue = LLVMTypes.asNativePointer(targetValue);
                        if ((state_0 & 0b10) != 0 /* is-active native */) {
                            if (!isAutoDerefHandle(nativeTargetValue)) {
                                doAddress(nativeTargetValue, offsetValue, value, addressToNative);
                                return;
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active op-deref-handle */) {
                            OpDerefHandleData s8_ = this.opDerefHandleCache;
                            if (s8_ != null) {
                                if (isAutoDerefHandle(nativeTargetValue)) {
                                    doOpDerefHandle(nativeTargetValue, offsetValue, value, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b110000) != 0 /* is-active managed-cached || managed-uncached */ && LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer managedTargetValue = LLVMTypes.asManagedPointer(targetValue);
                        if ((state_0 & 0b10000) != 0 /* is-active managed-cached */) {
                            ManagedData current = this.managedCache;
                            while (current != null) {
                                if (current.nativeWrite_.accepts(managedTargetValue.getObject())) {
                                    doManaged(managedTargetValue, offsetValue, value, current.toPointer_, current.nativeWrite_);
                                    return;
                                }
                                current = current.next_;
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active managed-uncached */) {
                            managedBoundaryPointer(state_0, managedTargetValue, offsetValue, value);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, value);
            return;
        }

        /**
         * Boundary target for executeWithTarget; same body as managedBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private void managedBoundaryPointer(int state_0, LLVMManagedPointer managedTargetValue, long offsetValue, Object value) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedWriteLibrary managedWriteUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedTargetValue.getObject());
                doManaged(managedTargetValue, offsetValue, value, managedToPointer, managedWriteUncached);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Variant that evaluates only the value child, since target and offset are supplied by the
         * caller; the state is read before the value child runs.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state_0 = stateBits;
            // The value is evaluated before any guard so that respecialization receives it already
            // computed and the child is never evaluated twice.
            Object value0_ = valueNode.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot-prepared */)) {
                executeAndSpecialize(targetValue, offsetValue, value0_);
                return;
            } else {
                if ((state_0 & 0b110110) != 0 /* is-active native || op-deref-handle || managed-cached || managed-uncached */) {
                    if ((state_0 & 0b110) != 0 /* is-active native || op-deref-handle */ && LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer nativeTargetValue = LLVMTypes.asNativePointer(targetValue);
                        if ((state_0 & 0b10) != 0 /* is-active native */) {
                            if (!isAutoDerefHandle(nativeTargetValue)) {
                                doAddress(nativeTargetValue, offsetValue, value0_, addressToNative);
                                return;
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active op-deref-handle */) {
                            OpDerefHandleData s8_ = this.opDerefHandleCache;
                            if (s8_ != null) {
                                if (isAutoDerefHandle(nativeTargetValue)) {
                                    doOpDerefHandle(nativeTargetValue, offsetValue, value0_, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b110000) != 0 /* is-active managed-cached || managed-uncached */ && LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer managedTargetValue = LLVMTypes.asManagedPointer(targetValue);
                        if ((state_0 & 0b10000) != 0 /* is-active managed-cached */) {
                            ManagedData current = this.managedCache;
                            while (current != null) {
                                if (current.nativeWrite_.accepts(managedTargetValue.getObject())) {
                                    doManaged(managedTargetValue, offsetValue, value0_, current.toPointer_, current.nativeWrite_);
                                    return;
                                }
                                current = current.next_;
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active managed-uncached */) {
                            managedBoundaryFrame(state_0, managedTargetValue, offsetValue, value0_);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, value0_);
            return;
        }

        /**
         * Boundary target for the frame variant; same body as the other two boundary methods.
         */
        @CompilerDirectives.TruffleBoundary
        private void managedBoundaryFrame(int state_0, LLVMManagedPointer managedTargetValue, long offsetValue, Object value0_) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedWriteLibrary managedWriteUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedTargetValue.getObject());
                doManaged(managedTargetValue, offsetValue, value0_, managedToPointer, managedWriteUncached);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Takes the offset as Object and accepts it only as a Long; any other offset type, like
         * any unsupported target, ends in the unsupported-specialization exception.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object value) {
            Lock lock = getLock();
            lock.lock();
            boolean hasLock = true;
            try {
                {
                    int state_0 = stateBits;
                    if ((state_0 & 0b1 /* is-active aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state_0_1 = stateBits;
                    int exclude_ = excludeBits;
                    // Every specialization needs a long offset, so all activation is nested under
                    // this one type test.
                    if (offsetValue instanceof Long) {
                        long offsetValue_ = (long) offsetValue;
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer nativeTargetValue = LLVMTypes.asNativePointer(targetValue);
                            if (!isAutoDerefHandle(nativeTargetValue)) {
                                addressToNative = this.insert(LLVMToNativeNode.createToNativeWithTarget());
                                stateBits = state_0_1 = state_0_1 | 0b10 /* add-active native */;
                                lock.unlock();
                                hasLock = false;
                                doAddress(nativeTargetValue, offsetValue_, value, addressToNative);
                                return;
                            }
                            // Always true when reached, since a non-handle returned just above; a
                            // native target thus always leads to either native or op-deref-handle.
                            if (isAutoDerefHandle(nativeTargetValue)) {
                                OpDerefHandleData s8_ = this.insert(new OpDerefHandleData());
                                s8_.toPointer_ = s8_.insertAccessor(LLVMToPointerNodeGen.create());
                                s8_.getReceiver_ = s8_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
                                s8_.nativeWrite_ = s8_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
                                MemoryFence.storeStore();
                                opDerefHandleCache = s8_;
                                stateBits = state_0_1 = state_0_1 | 0b100 /* add-active op-deref-handle */;
                                lock.unlock();
                                hasLock = false;
                                doOpDerefHandle(nativeTargetValue, offsetValue_, value, s8_.toPointer_, s8_.getReceiver_, s8_.nativeWrite_);
                                return;
                            }
                        }
                        // A Long target is accepted only when it is an auto-deref handle; a
                        // non-handle Long target has no case here and throws below.
                        if (targetValue instanceof Long) {
                            long targetValue_ = (long) targetValue;
                            if (isAutoDerefHandle(targetValue_)) {
                                DerefAddressData s9_ = this.insert(new DerefAddressData());
                                s9_.toPointer_ = s9_.insertAccessor(LLVMToPointerNodeGen.create());
                                s9_.getReceiver_ = s9_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
                                s9_.nativeWrite_ = s9_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
                                MemoryFence.storeStore();
                                derefAddressCache = s9_;
                                stateBits = state_0_1 = state_0_1 | 0b1000 /* add-active deref-address */;
                                lock.unlock();
                                hasLock = false;
                                doDerefAddress(targetValue_, offsetValue_, value, s9_.toPointer_, s9_.getReceiver_, s9_.nativeWrite_);
                                return;
                            }
                        }
                        // Same three-entry cache rule as the outer node: a fourth receiver kind
                        // switches to uncached, nulls the list and blocks cached mode from then
                        // on.
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer managedTargetValue = LLVMTypes.asManagedPointer(targetValue);
                            if (exclude_ == 0) {
                                int count8_ = 0;
                                ManagedData s10_ = managedCache;
                                if ((state_0_1 & 0b10000) != 0 /* is-active managed-cached */) {
                                    while (s10_ != null) {
                                        if (s10_.nativeWrite_.accepts(managedTargetValue.getObject())) {
                                            break;
                                        }
                                        s10_ = s10_.next_;
                                        count8_++;
                                    }
                                }
                                if (s10_ == null) {
                                    // With entries for kinds A, B and C, a kind D object leaves
                                    // count8_ at 3, so no fourth entry is added and the uncached
                                    // branch is taken.
                                    if (count8_ < (3)) {
                                        s10_ = this.insert(new ManagedData(managedCache));
                                        s10_.toPointer_ = s10_.insertAccessor(LLVMToPointerNodeGen.create());
                                        s10_.nativeWrite_ = s10_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.create(managedTargetValue.getObject()));
                                        MemoryFence.storeStore();
                                        managedCache = s10_;
                                        stateBits = state_0_1 = state_0_1 | 0b10000 /* add-active managed-cached */;
                                    }
                                }
                                if (s10_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doManaged(managedTargetValue, offsetValue_, value, s10_.toPointer_, s10_.nativeWrite_);
                                    return;
                                }
                            }
                            LLVMManagedWriteLibrary managedWriteUncached = null;
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                managedToPointer = this.insert(LLVMToPointerNodeGen.create());
                                managedWriteUncached = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedTargetValue.getObject());
                                excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded managed-cached */;
                                this.managedCache = null;
                                // 0xffffffef clears only bit 4, the managed-cached bit.
                                state_0_1 = state_0_1 & 0xffffffef /* remove-active managed-cached */;
                                stateBits = state_0_1 = state_0_1 | 0b100000 /* add-active managed-uncached */;
                                lock.unlock();
                                hasLock = false;
                                doManaged(managedTargetValue, offsetValue_, value, managedToPointer, managedWriteUncached);
                                return;
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                    }
                    // Reached for a non-Long offset, a non-handle Long target, or a target of any
                    // other type.
                    throw new UnsupportedSpecializationException(this, new Node[] {targetNode, offsetNode, valueNode}, targetValue, offsetValue, value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the outer node, over the mask 0b111110 of this node's cases.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if ((state_0 & 0b111110 /* has-active */) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // At most one active bit, e.g. 0b10000, is monomorphic unless the managed list
                // holds two or more entries; two bits such as 0b110 are polymorphic.
                if ((state_0 & 0b111110 & ((state_0 & 0b111110) - 1)) == 0 /* only one active */) {
                    ManagedData cache = managedCache;
                    if (cache == null || cache.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Pre-activates native, op-deref-handle and deref-address and prepares their children;
         * managed cases stay uninitialized.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = stateBits;
            if ((state_0 & 0b1 /* is-active aot-prepared */) != 0) {
                return;
            }
            addressToNative = this.insert(LLVMToNativeNode.createToNativeWithTarget());
            assert NodeUtil.assertRecursion(addressToNative, 1);
            ((GenerateAOT.Provider) addressToNative).prepareForAOT(language, root);
            OpDerefHandleData s8_ = this.insert(new OpDerefHandleData());
            s8_.toPointer_ = s8_.insertAccessor(LLVMToPointerNodeGen.create());
            s8_.getReceiver_ = s8_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
            s8_.nativeWrite_ = s8_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
            MemoryFence.storeStore();
            opDerefHandleCache = s8_;
            assert NodeUtil.assertRecursion(s8_.toPointer_, 1);
            ((GenerateAOT.Provider) s8_.toPointer_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s8_.getReceiver_, 1);
            ((GenerateAOT.Provider) s8_.getReceiver_).prepareForAOT(language, root);
            if (s8_.nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(s8_.nativeWrite_, 1);
                ((GenerateAOT.Provider) s8_.nativeWrite_).prepareForAOT(language, root);
            }
            DerefAddressData s9_ = this.insert(new DerefAddressData());
            s9_.toPointer_ = s9_.insertAccessor(LLVMToPointerNodeGen.create());
            s9_.getReceiver_ = s9_.insertAccessor(LLVMDerefHandleGetReceiverNodeGen.create());
            s9_.nativeWrite_ = s9_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
            MemoryFence.storeStore();
            derefAddressCache = s9_;
            assert NodeUtil.assertRecursion(s9_.toPointer_, 1);
            ((GenerateAOT.Provider) s9_.toPointer_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s9_.getReceiver_, 1);
            ((GenerateAOT.Provider) s9_.getReceiver_).prepareForAOT(language, root);
            if (s9_.nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(s9_.nativeWrite_, 1);
                ((GenerateAOT.Provider) s9_.nativeWrite_).prepareForAOT(language, root);
            }
            // 0b1111 marks aot-prepared plus the three pre-activated cases of this node.
            stateBits = state_0 = state_0 | 0b1111 /* add-active aot-prepared || native || op-deref-handle || deref-address */;
        }

        /**
         * Clears the AOT state before the first real specialization; the handle caches are dropped
         * while addressToNative stays attached.
         */
        private void resetAOT() {
            int state_0 = stateBits;
            if ((state_0 & 0b1 /* is-active aot-prepared */) == 0) {
                return;
            }
            stateBits = 0;
            excludeBits = 0;
            opDerefHandleCache = null;
            derefAddressCache = null;
        }

        /**
         * Factory for the cached offset-store node.
         */
        public static LLVMPointerOffsetStoreNode create(LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            return new LLVMPointerOffsetStoreNodeGen(targetNode, offsetNode, valueNode);
        }

        /**
         * Returns the shared Uncached instance, which needs no specialization and can be used
         * without adopting it.
         */
        public static LLVMPointerOffsetStoreNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMPointerOffsetStoreNode.class)
        private static final class OpDerefHandleData extends Node {

            @Child LLVMToPointerNode toPointer_;
            @Child LLVMDerefHandleGetReceiverNode getReceiver_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            OpDerefHandleData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
        @GeneratedBy(LLVMPointerOffsetStoreNode.class)
        private static final class DerefAddressData extends Node {

            @Child LLVMToPointerNode toPointer_;
            @Child LLVMDerefHandleGetReceiverNode getReceiver_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            DerefAddressData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
        @GeneratedBy(LLVMPointerOffsetStoreNode.class)
        private static final class ManagedData extends Node {

            @Child ManagedData next_;
            @Child LLVMToPointerNode toPointer_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            ManagedData(ManagedData next_) {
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
         * Stateless version of the offset store: each call tests the guards directly and passes
         * uncached helpers, so no state bits, locks or caches are involved.
         */
        @GeneratedBy(LLVMPointerOffsetStoreNode.class)
        private static final class Uncached extends LLVMPointerOffsetStoreNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object value) {
                // Same order as the cached node: native non-handle, native handle, then managed; a
                // Long target is not handled because the target is always an LLVMPointer.
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTargetValue = LLVMTypes.asNativePointer(targetValue);
                    if (!isAutoDerefHandle(nativeTargetValue)) {
                        doAddress(nativeTargetValue, offsetValue, value, LLVMToNativeNodeGen.getUncached());
                        return;
                    }
                    // Always true when reached, since non-handles returned above; the handle case
                    // uses a write library obtained without a receiver, while the managed case
                    // below uses one for the pointer's object.
                    if (isAutoDerefHandle(nativeTargetValue)) {
                        doOpDerefHandle(nativeTargetValue, offsetValue, value, LLVMToPointerNodeGen.getUncached(), LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY_FACTORY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTargetValue1 = LLVMTypes.asManagedPointer(targetValue);
                    doManaged(managedTargetValue1, offsetValue, value, LLVMToPointerNodeGen.getUncached(), MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedTargetValue1.getObject()));
                    return;
                }
                // No child nodes exist here, so the exception gets nulls in their place.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, value);
            }

            /**
             * Same logic as executeWithTargetGeneric, as both entry points take all values as
             * parameters.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, Object value) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTargetValue1 = LLVMTypes.asNativePointer(targetValue);
                    if (!isAutoDerefHandle(nativeTargetValue1)) {
                        doAddress(nativeTargetValue1, offsetValue, value, LLVMToNativeNodeGen.getUncached());
                        return;
                    }
                    if (isAutoDerefHandle(nativeTargetValue1)) {
                        doOpDerefHandle(nativeTargetValue1, offsetValue, value, LLVMToPointerNodeGen.getUncached(), LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY_FACTORY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTargetValue1 = LLVMTypes.asManagedPointer(targetValue);
                    doManaged(managedTargetValue1, offsetValue, value, LLVMToPointerNodeGen.getUncached(), MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedTargetValue1.getObject()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, value);
            }

            /**
             * The frame variant would have to evaluate the value child, which this node does not
             * have, so calling it is an error.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles every case through uncached helpers.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the shared instance is never inserted into a tree; prepareForAOT's
             * lock assertion is also skipped for such nodes.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }

}
