/*
 * Loads a one-bit (i1) value through an LLVM pointer. It picks one of three read paths from the
 * pointer's runtime kind and records that choice in a bitmask. A native pointer that is not an
 * auto-deref handle is read directly. A native pointer that is such a handle goes through a
 * receiver node and a dispatched managed-read library. A managed pointer is read through a library
 * keyed on its object, first via a chain of up to three specialized instances, then via an
 * uncached lookup once that chain is full. On a miss, the execute methods drop to the interpreter
 * and widen the state in executeAndSpecialize, while prepareForAOT pre-activates the native and
 * handle paths until the first interpreted call discards that state.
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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specializing load node with a single address child. The only record of which read paths are
 * enabled is state_0_. In ordinary execution bits are only added, except that the managed cached
 * bit is traded for the uncached bit once the chain is full.
 */
@GeneratedBy(LLVMI1LoadNode.class)
public final class LLVMI1LoadNodeGen extends LLVMI1LoadNode implements GenerateAOT.Provider {

    /**
     * Field handle for i1Managed0_cache. The slow path uses it to read the chain head with
     * volatile semantics and to publish a new head with compare-and-set, so entries added by
     * concurrently specializing threads are not lost.
     */
    static final InlineSupport.ReferenceField<I1Managed0Data> I1MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i1Managed0_cache", I1Managed0Data.class);
    /**
     * Resolved once for the class. It serves three uses: per-receiver cached libraries, the
     * dispatched library for the handle path, and uncached libraries for the overflow path.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Evaluated by executeGeneric and executeI1 to obtain the address. The executeWithTarget
     * variants bypass it and take the address from the caller.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Bit layout: 0b1 prepared for AOT, 0b10 native reads, 0b100 auto-deref handle reads, 0b1000
     * managed reads through the cached chain, 0b10000 managed reads through an uncached library.
     * It is compilation-final, so the execute methods invalidate compiled code before the slow
     * path changes it.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Both handle-path children are created together, in executeAndSpecialize or prepareForAOT,
     * and are null until then. The fast path tests them for null because resetAOT_ clears them
     * again.
     */
    @Child private LLVMDerefHandleGetReceiverNode i1DerefHandle_getReceiver_;
    @Child private LLVMManagedReadLibrary i1DerefHandle_nativeRead_;
    /**
     * Head of a singly linked chain of at most three entries, newest first. Each entry holds a
     * library specialized for the object it was created with. The field becomes null when managed
     * reads switch to the uncached path.
     */
    @Child @InlineSupport.UnsafeAccessedField private I1Managed0Data i1Managed0_cache;

    /**
     * Reachable only through create. The state starts at zero, so the first execution always takes
     * the slow path.
     */
    private LLVMI1LoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Returns the loaded bit as Object for an address supplied by the caller. The checks run in a
     * fixed order: native before managed, and plain native before handle. Each guard is re-tested
     * even when its bit is set, because a bit only says the path was seen before, not that this
     * value fits it. Example: with state 0b10 and a handle address, no branch returns, so the call
     * specializes and adds 0b100.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        int state_0 = state_0_;
        // Right after prepareForAOT the state holds paths chosen in advance. In the interpreter,
        // any call then routes to executeAndSpecialize, which resets the state and respecializes
        // from the actual value. Compiled code skips this test.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
            return executeAndSpecialize(addressValue);
        }
        // Tests bits 0b10 to 0b10000 at once. If none is set (state 0, or only the AOT bit), no
        // path is active and control goes straight to the slow path.
        if ((state_0 & 0b11110) != 0 /* is-active i1Native || i1DerefHandle || i1Managed (cached) || i1Managed (uncached) */) {
            // A native value that matches neither native guard also fails the managed test below,
            // since that test needs a managed pointer. It therefore ends in specialization.
            if ((state_0 & 0b110) != 0 /* is-active i1Native || i1DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // A handle address fails this guard and moves on to the handle check that follows.
                if ((state_0 & 0b10) != 0 /* is-active i1Native */ && !isAutoDerefHandle(addressValue_)) {
                    return doI1Native(addressValue_);
                }
                // Handle reads need both children. A null child means they were never created or
                // were cleared by resetAOT_, so the path counts as inactive and the call falls
                // through to the slow path.
                if ((state_0 & 0b100) != 0 /* is-active i1DerefHandle */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i1DerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i1DerefHandle_nativeRead_;
                        if (nativeRead__ != null) {
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI1DerefHandle(addressValue_, getReceiver__, nativeRead__);
                            }
                        }
                    }
                }
            }
            // Also reached when the native block did not return, but isManagedPointer then fails
            // and control moves on to specialization.
            if ((state_0 & 0b11000) != 0 /* is-active i1Managed (cached) || i1Managed (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active i1Managed (cached) */) {
                    // Walks the chain and uses the first library whose accepts holds for the
                    // pointer's object. ExplodeLoop lets the compiler unroll this walk over the
                    // short chain. If no entry accepts and the uncached bit is clear, the call
                    // respecializes, which may add an entry or overflow to the uncached path.
                    for (I1Managed0Data s2_ = this.i1Managed0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                            return doI1Managed(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                // Once this bit is set, the chain is null and its bit is cleared, so every managed
                // pointer ends here.
                if ((state_0 & 0b10000) != 0 /* is-active i1Managed (uncached) */) {
                    return managedBoundary(state_0, addressValue_);
                }
            }
        }
        {
            // No active path matched this value. Compiled code built on the current state is
            // invalidated before the state is widened, so it does not keep running on stale
            // assumptions.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }
    }

    /**
     * Keeps the uncached library lookup and dispatch behind a boundary, so compiled callers do not
     * inline them. This node is set as the encapsulating node for the duration, giving the
     * uncached library a node location. The previous encapsulating node is restored in finally
     * even if the read throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object managedBoundary(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            return doI1Managed(addressValue_, LL_VM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric, but returns a primitive boolean. Its uncached
     * branch therefore uses managedBoundaryBoolean.
     */
    @Override
    @ExplodeLoop
    public boolean executeWithTarget(Object addressValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0b11110) != 0 /* is-active i1Native || i1DerefHandle || i1Managed (cached) || i1Managed (uncached) */) {
            if ((state_0 & 0b110) != 0 /* is-active i1Native || i1DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b10) != 0 /* is-active i1Native */ && !isAutoDerefHandle(addressValue_)) {
                    return doI1Native(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active i1DerefHandle */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i1DerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i1DerefHandle_nativeRead_;
                        if (nativeRead__ != null) {
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI1DerefHandle(addressValue_, getReceiver__, nativeRead__);
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active i1Managed (cached) || i1Managed (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active i1Managed (cached) */) {
                    for (I1Managed0Data s2_ = this.i1Managed0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                            return doI1Managed(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active i1Managed (uncached) */) {
                    return managedBoundaryBoolean(state_0, addressValue_);
                }
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }
    }

    /**
     * Boolean-returning counterpart of managedBoundary, with the same save and restore of the
     * encapsulating node.
     */
    @CompilerDirectives.TruffleBoundary
    private boolean managedBoundaryBoolean(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            return doI1Managed(addressValue_, LL_VM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the address child, then dispatches on the result exactly as
     * executeWithTargetGeneric does, returning the bit as Object.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The child runs before any check, so a respecializing call evaluates the address only
        // once and hands the value to executeAndSpecialize.
        Object addressValue = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0b11110) != 0 /* is-active i1Native || i1DerefHandle || i1Managed (cached) || i1Managed (uncached) */) {
            if ((state_0 & 0b110) != 0 /* is-active i1Native || i1DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b10) != 0 /* is-active i1Native */ && !isAutoDerefHandle(addressValue_)) {
                    return doI1Native(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active i1DerefHandle */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i1DerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i1DerefHandle_nativeRead_;
                        if (nativeRead__ != null) {
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI1DerefHandle(addressValue_, getReceiver__, nativeRead__);
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active i1Managed (cached) || i1Managed (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active i1Managed (cached) */) {
                    for (I1Managed0Data s2_ = this.i1Managed0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                            return doI1Managed(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active i1Managed (uncached) */) {
                    return managedBoundaryFrame(state_0, addressValue_);
                }
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }
    }

    /**
     * Object-returning boundary used by executeGeneric. Its body is identical to managedBoundary.
     */
    @CompilerDirectives.TruffleBoundary
    private Object managedBoundaryFrame(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            return doI1Managed(addressValue_, LL_VM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Entry for callers that want the i1 directly. It evaluates the address child and dispatches
     * as executeGeneric does, without boxing the result.
     */
    @Override
    @ExplodeLoop
    public boolean executeI1(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object addressValue = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0b11110) != 0 /* is-active i1Native || i1DerefHandle || i1Managed (cached) || i1Managed (uncached) */) {
            if ((state_0 & 0b110) != 0 /* is-active i1Native || i1DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b10) != 0 /* is-active i1Native */ && !isAutoDerefHandle(addressValue_)) {
                    return doI1Native(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active i1DerefHandle */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i1DerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i1DerefHandle_nativeRead_;
                        if (nativeRead__ != null) {
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI1DerefHandle(addressValue_, getReceiver__, nativeRead__);
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active i1Managed (cached) || i1Managed (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active i1Managed (cached) */) {
                    for (I1Managed0Data s2_ = this.i1Managed0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                            return doI1Managed(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active i1Managed (uncached) */) {
                    return managedBoundaryI1(state_0, addressValue_);
                }
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }
    }

    /**
     * Boolean boundary used by executeI1, with the same encapsulating-node handling as the other
     * boundaries.
     */
    @CompilerDirectives.TruffleBoundary
    private boolean managedBoundaryI1(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            return doI1Managed(addressValue_, LL_VM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path shared by all four execute methods. It picks the first path whose guard holds for
     * the value, records it in state_0_, creates any children that path needs, and performs the
     * read. A value that is neither a native nor a managed pointer raises
     * UnsupportedSpecializationException naming the address child. The Object-returning callers
     * box the boolean result.
     */
    private boolean executeAndSpecialize(Object addressValue) {
        int state_0 = state_0_;
        // Drops AOT-prepared state before choosing a path. state_0 is reloaded because resetAOT_
        // wrote zero to the field.
        if ((state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
            resetAOT_();
            state_0 = state_0_;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            // A plain native pointer only needs bit 0b10; no children are created.
            if (!(isAutoDerefHandle(addressValue_))) {
                state_0 = state_0 | 0b10 /* add-active i1Native */;
                this.state_0_ = state_0;
                return doI1Native(addressValue_);
            } else if (isAutoDerefHandle(addressValue_)) {
                // The child is inserted so it is adopted under this node. The storeStoreFence
                // before the field write keeps a thread that reads the field from seeing a child
                // whose construction is not yet visible.
                LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i1DerefHandle_getReceiver_ = getReceiver__;
                // A dispatched library with limit 3, not bound to a single receiver, so one
                // instance serves whatever object each handle resolves to.
                LLVMManagedReadLibrary nativeRead__ = this.insert(LL_VM_MANAGED_READ_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i1DerefHandle_nativeRead_ = nativeRead__;
                // The bit is set only after both children are stored, matching the fast path's
                // null checks on those children.
                state_0 = state_0 | 0b100 /* add-active i1DerefHandle */;
                this.state_0_ = state_0;
                return doI1DerefHandle(addressValue_, getReceiver__, nativeRead__);
            }
        }
        // Every native value returned above, so only non-native values reach this test.
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            // Once the uncached bit is set, no more chain entries are created and every managed
            // value goes straight to the uncached block below.
            if ((state_0 & 0b10000) == 0 /* is-not-active i1Managed (uncached) */) {
                // Retry loop for the lock-free insert. It repeats only when compareAndSet loses to
                // another thread.
                while (true) {
                    int count0_ = 0;
                    // Volatile read, so entries published by other threads are seen. o0_ keeps the
                    // observed head as the expected value for compareAndSet.
                    I1Managed0Data s0_ = I1MANAGED0_CACHE_UPDATER.getVolatile(this);
                    I1Managed0Data o0_ = s0_;
                    // count0_ ends as the number of non-accepting entries passed. If some entry
                    // accepts, s0_ stops on it and that entry is reused without adding a new one.
                    while (s0_ != null && !s0_.nativeRead_.accepts(addressValue_.getObject())) {
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    // Example: with three entries and none accepting, count0_ is 3, so the test
                    // fails, s0_ stays null and the loop breaks to the uncached block. With two
                    // entries and none accepting, a third entry is created.
                    if (s0_ == null && count0_ < (3)) {
                        // The new entry links to the old head, so the newest receiver kind is
                        // checked first. Its library is created for this exact object and inserted
                        // under the entry, not under this node.
                        s0_ = this.insert(new I1Managed0Data(o0_));
                        LLVMManagedReadLibrary nativeRead__ = s0_.insert(LL_VM_MANAGED_READ_LIBRARY_.create(addressValue_.getObject()));
                        Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_.nativeRead_ = nativeRead__;
                        // On a lost race the new entry is abandoned and the walk restarts from the
                        // freshly read head, which may by now already accept the object.
                        if (!I1MANAGED0_CACHE_UPDATER.compareAndSet(this, o0_, s0_)) {
                            // another thread changed the cache, retry
                            continue;
                        }
                        // The cached bit is set only after a successful publish. An existing entry
                        // found by the walk leaves the state unchanged.
                        state_0 = state_0 | 0b1000 /* add-active i1Managed (cached) */;
                        this.state_0_ = state_0;
                    }
                    // s0_ is non-null here either because an existing entry accepted the object or
                    // because a new entry was just published.
                    if (s0_ != null) {
                        return doI1Managed(addressValue_, s0_.nativeRead_);
                    }
                    // Reached only when the chain is full and no entry accepts the object.
                    break;
                }
            }
            {
                // Switches managed reads to an uncached library for all later calls. As in the
                // boundary methods, this node is the encapsulating node around the lookup and
                // read, and the previous one is restored afterwards.
                LLVMManagedReadLibrary nativeRead__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeRead__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
                    this.i1Managed0_cache = null;
                    // The mask 0xfffffff7 clears bit 0b1000 before 0b10000 is added. Example:
                    // state 0b1010 becomes 0b10010.
                    state_0 = (state_0 & 0xfffffff7 /* remove-active i1Managed (cached) */) | 0b10000 /* add-active i1Managed (uncached) */;
                    this.state_0_ = state_0;
                    return doI1Managed(addressValue_, nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // Reached for values that are neither native nor managed pointers.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
    }

    /**
     * Pre-activates the native and handle paths and creates the handle children before any
     * execution, so AOT preparation covers them; managed paths are left out. It must run under the
     * AST lock when the node is adoptable. A second call returns early once bit 0b1 is set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state_0_ & 0b1) != 0) {
            return;
        }
        // The native path needs no children, so its bit can be set first.
        state_0_ = state_0_ | 0b10 /* add-active i1Native */;
        {
            LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.i1DerefHandle_getReceiver_ = getReceiver__;
            LLVMManagedReadLibrary nativeRead__ = this.insert(LL_VM_MANAGED_READ_LIBRARY_.createDispatched(3));
            Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.i1DerefHandle_nativeRead_ = nativeRead__;
        }
        // The receiver node is always cast to the provider interface and prepared, while the
        // library is prepared only when it implements that interface.
        assert NodeUtil.assertRecursion(this.i1DerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.i1DerefHandle_getReceiver_).prepareForAOT(language, root);
        if (this.i1DerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.i1DerefHandle_nativeRead_, 1);
            ((GenerateAOT.Provider) this.i1DerefHandle_nativeRead_).prepareForAOT(language, root);
        }
        state_0_ = state_0_ | 0b100 /* add-active i1DerefHandle */;
        // The prepared bit is set last, so the early return above and the reset in
        // executeAndSpecialize see a fully prepared node. The state after a fresh preparation is
        // 0b111.
        state_0_ = state_0_ | 0b1 /* add-active PREPARED_AOT_ */;
    }

    /**
     * Undoes prepareForAOT by zeroing the whole state and nulling the handle children, which the
     * handle fast path then treats as absent. It does nothing unless bit 0b1 is set, and it leaves
     * the managed chain field untouched.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active PREPARED_AOT_ */) {
            return;
        }
        state_0_ = 0;
        i1DerefHandle_getReceiver_ = null;
        i1DerefHandle_nativeRead_ = null;
    }

    /**
     * Factory marked NeverDefault, meaning it never yields null.
     */
    @NeverDefault
    public static LLVMI1LoadNode create(LLVMExpressionNode address) {
        return new LLVMI1LoadNodeGen(address);
    }

    /**
     * One chain entry for the managed cached path. Being a Node lets its library be adopted as its
     * child, and DenyReplace forbids replacing the entry.
     */
    @GeneratedBy(LLVMI1LoadNode.class)
    @DenyReplace
    private static final class I1Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Next older entry, or null at the tail. The chain only grows by prepending.
         */
        @Child I1Managed0Data next_;
        /**
         * Library created for the object that caused this entry. Its accepts decides whether later
         * objects reuse the entry.
         */
        @Child LLVMManagedReadLibrary nativeRead_;

        I1Managed0Data(I1Managed0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * Same three read paths for a pointer and a long offset passed in by the caller. It has no
     * address child, so its only entries are the executeWithTarget pair. It adds an Uncached
     * singleton for callers that do not hold a specialized node.
     */
    @GeneratedBy(LLVMI1LoadNode.LLVMI1OffsetLoadNode.class)
    public static final class LLVMI1OffsetLoadNodeGen extends LLVMI1LoadNode.LLVMI1OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Separate field handle bound to this class's own chain field and its own entry type.
         */
        static final InlineSupport.ReferenceField<I1Managed0Data> I1MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i1Managed0_cache", I1Managed0Data.class);
        /**
         * Shared stateless instance handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as the outer class's state_0_, kept per instance of this class.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Child private LLVMDerefHandleGetReceiverNode i1DerefHandle_getReceiver_;
        @Child private LLVMManagedReadLibrary i1DerefHandle_nativeRead_;
        @Child @InlineSupport.UnsafeAccessedField private I1Managed0Data i1Managed0_cache;

        private LLVMI1OffsetLoadNodeGen() {
        }

        /**
         * Mirrors the outer executeWithTargetGeneric and passes offsetValue unchanged to every
         * read method. All guards depend only on the pointer.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer pointerValue, long offsetValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
                return executeAndSpecialize(pointerValue, offsetValue);
            }
            if ((state_0 & 0b11110) != 0 /* is-active i1Native || i1DerefHandle || i1Managed (cached) || i1Managed (uncached) */) {
                if ((state_0 & 0b110) != 0 /* is-active i1Native || i1DerefHandle */ && LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                    if ((state_0 & 0b10) != 0 /* is-active i1Native */ && !isAutoDerefHandle(pointerValue_)) {
                        return doI1Native(pointerValue_, offsetValue);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active i1DerefHandle */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.i1DerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedReadLibrary nativeRead__ = this.i1DerefHandle_nativeRead_;
                            if (nativeRead__ != null) {
                                if (isAutoDerefHandle(pointerValue_)) {
                                    return doI1DerefHandle(pointerValue_, offsetValue, getReceiver__, nativeRead__);
                                }
                            }
                        }
                    }
                }
                // Chain entries are chosen by the pointer's object alone; the offset plays no part
                // in picking an entry.
                if ((state_0 & 0b11000) != 0 /* is-active i1Managed (cached) || i1Managed (uncached) */ && LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_ = LLVMTypes.asManagedPointer(pointerValue);
                    if ((state_0 & 0b1000) != 0 /* is-active i1Managed (cached) */) {
                        for (I1Managed0Data s2_ = this.i1Managed0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeRead_.accepts(pointerValue_.getObject())) {
                                return doI1Managed(pointerValue_, offsetValue, s2_.nativeRead_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active i1Managed (uncached) */) {
                        return managedBoundary(state_0, pointerValue_, offsetValue);
                    }
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue, offsetValue);
            }
        }

        /**
         * Offset-taking counterpart of the outer managedBoundary, with the same encapsulating-node
         * save and restore.
         */
        @CompilerDirectives.TruffleBoundary
        private Object managedBoundary(int state_0, LLVMManagedPointer pointerValue_, long offsetValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                return doI1Managed(pointerValue_, offsetValue, LL_VM_MANAGED_READ_LIBRARY_.getUncached(pointerValue_.getObject()));
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Primitive boolean counterpart of executeWithTargetGeneric in this class.
         */
        @Override
        @ExplodeLoop
        public boolean executeWithTarget(LLVMPointer pointerValue, long offsetValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
                return executeAndSpecialize(pointerValue, offsetValue);
            }
            if ((state_0 & 0b11110) != 0 /* is-active i1Native || i1DerefHandle || i1Managed (cached) || i1Managed (uncached) */) {
                if ((state_0 & 0b110) != 0 /* is-active i1Native || i1DerefHandle */ && LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                    if ((state_0 & 0b10) != 0 /* is-active i1Native */ && !isAutoDerefHandle(pointerValue_)) {
                        return doI1Native(pointerValue_, offsetValue);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active i1DerefHandle */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.i1DerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedReadLibrary nativeRead__ = this.i1DerefHandle_nativeRead_;
                            if (nativeRead__ != null) {
                                if (isAutoDerefHandle(pointerValue_)) {
                                    return doI1DerefHandle(pointerValue_, offsetValue, getReceiver__, nativeRead__);
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active i1Managed (cached) || i1Managed (uncached) */ && LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_ = LLVMTypes.asManagedPointer(pointerValue);
                    if ((state_0 & 0b1000) != 0 /* is-active i1Managed (cached) */) {
                        for (I1Managed0Data s2_ = this.i1Managed0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeRead_.accepts(pointerValue_.getObject())) {
                                return doI1Managed(pointerValue_, offsetValue, s2_.nativeRead_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active i1Managed (uncached) */) {
                        return managedBoundaryBoolean(state_0, pointerValue_, offsetValue);
                    }
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue, offsetValue);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private boolean managedBoundaryBoolean(int state_0, LLVMManagedPointer pointerValue_, long offsetValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                return doI1Managed(pointerValue_, offsetValue, LL_VM_MANAGED_READ_LIBRARY_.getUncached(pointerValue_.getObject()));
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Makes the same decisions as the outer executeAndSpecialize, with offsetValue forwarded.
         * The limit of three chain entries and the switch to uncached apply to each node instance
         * separately.
         */
        private boolean executeAndSpecialize(LLVMPointer pointerValue, long offsetValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active PREPARED_AOT_ */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                if (!(isAutoDerefHandle(pointerValue_))) {
                    state_0 = state_0 | 0b10 /* add-active i1Native */;
                    this.state_0_ = state_0;
                    return doI1Native(pointerValue_, offsetValue);
                } else if (isAutoDerefHandle(pointerValue_)) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.i1DerefHandle_getReceiver_ = getReceiver__;
                    LLVMManagedReadLibrary nativeRead__ = this.insert(LL_VM_MANAGED_READ_LIBRARY_.createDispatched(3));
                    Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.i1DerefHandle_nativeRead_ = nativeRead__;
                    state_0 = state_0 | 0b100 /* add-active i1DerefHandle */;
                    this.state_0_ = state_0;
                    return doI1DerefHandle(pointerValue_, offsetValue, getReceiver__, nativeRead__);
                }
            }
            if (LLVMTypes.isManagedPointer(pointerValue)) {
                LLVMManagedPointer pointerValue_ = LLVMTypes.asManagedPointer(pointerValue);
                if ((state_0 & 0b10000) == 0 /* is-not-active i1Managed (uncached) */) {
                    while (true) {
                        int count0_ = 0;
                        I1Managed0Data s0_ = I1MANAGED0_CACHE_UPDATER.getVolatile(this);
                        I1Managed0Data o0_ = s0_;
                        while (s0_ != null && !s0_.nativeRead_.accepts(pointerValue_.getObject())) {
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // Example: a node with only managed reads that meets, in turn, four
                        // objects no existing entry accepts builds three entries with state
                        // 0b1000. On the fourth it moves to state 0b10000 and drops the chain.
                        if (s0_ == null && count0_ < (3)) {
                            s0_ = this.insert(new I1Managed0Data(o0_));
                            LLVMManagedReadLibrary nativeRead__ = s0_.insert(LL_VM_MANAGED_READ_LIBRARY_.create(pointerValue_.getObject()));
                            Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.nativeRead_ = nativeRead__;
                            if (!I1MANAGED0_CACHE_UPDATER.compareAndSet(this, o0_, s0_)) {
                                // another thread changed the cache, retry
                                continue;
                            }
                            state_0 = state_0 | 0b1000 /* add-active i1Managed (cached) */;
                            this.state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return doI1Managed(pointerValue_, offsetValue, s0_.nativeRead_);
                        }
                        break;
                    }
                }
                {
                    LLVMManagedReadLibrary nativeRead__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        nativeRead__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(pointerValue_.getObject());
                        this.i1Managed0_cache = null;
                        state_0 = (state_0 & 0xfffffff7 /* remove-active i1Managed (cached) */) | 0b10000 /* add-active i1Managed (uncached) */;
                        this.state_0_ = state_0;
                        return doI1Managed(pointerValue_, offsetValue, nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The exception is built by the helper below, with a null node array because this
            // class has no child to name.
            throw newUnsupportedSpecializationException(this, pointerValue, offsetValue);
        }

        /**
         * Same pre-activation as the outer prepareForAOT, applied to this node's own fields.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ = state_0_ | 0b10 /* add-active i1Native */;
            {
                LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i1DerefHandle_getReceiver_ = getReceiver__;
                LLVMManagedReadLibrary nativeRead__ = this.insert(LL_VM_MANAGED_READ_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i1DerefHandle_nativeRead_ = nativeRead__;
            }
            assert NodeUtil.assertRecursion(this.i1DerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) this.i1DerefHandle_getReceiver_).prepareForAOT(language, root);
            if (this.i1DerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.i1DerefHandle_nativeRead_, 1);
                ((GenerateAOT.Provider) this.i1DerefHandle_nativeRead_).prepareForAOT(language, root);
            }
            state_0_ = state_0_ | 0b100 /* add-active i1DerefHandle */;
            state_0_ = state_0_ | 0b1 /* add-active PREPARED_AOT_ */;
        }

        /**
         * Same reset as the outer resetAOT_, on this class's state and handle children.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active PREPARED_AOT_ */) {
                return;
            }
            state_0_ = 0;
            i1DerefHandle_getReceiver_ = null;
            i1DerefHandle_nativeRead_ = null;
        }

        /**
         * Keeps exception construction behind a boundary, outside compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object pointerValue, long offsetValue) {
            return new UnsupportedSpecializationException(node, null, pointerValue, offsetValue);
        }

        /**
         * Returns a fresh specializing instance whose state starts at zero.
         */
        @NeverDefault
        public static LLVMI1LoadNode.LLVMI1OffsetLoadNode create() {
            return new LLVMI1OffsetLoadNodeGen();
        }

        /**
         * Returns the shared singleton, whose methods resolve each call from scratch.
         */
        @NeverDefault
        public static LLVMI1LoadNode.LLVMI1OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Chain entry for this class, with the same shape and role as the outer entry type.
         */
        @GeneratedBy(LLVMI1LoadNode.LLVMI1OffsetLoadNode.class)
        @DenyReplace
        private static final class I1Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child I1Managed0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;

            I1Managed0Data(I1Managed0Data next_) {
                this.next_ = next_;
            }

        }

        /**
         * Stateless variant: each call re-tests the guards in the same order and uses uncached
         * children, so no state is recorded and one instance can be shared. As an UnadoptableNode
         * it is not adopted into any tree.
         */
        @GeneratedBy(LLVMI1LoadNode.LLVMI1OffsetLoadNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI1LoadNode.LLVMI1OffsetLoadNode implements UnadoptableNode {

            /**
             * Each call sits behind a boundary. The handle path uses the uncached receiver node
             * and a library not bound to any receiver, while the managed path gets a library bound
             * to the pointer's object.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer pointerValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                    if (!(isAutoDerefHandle(pointerValue_))) {
                        return doI1Native(pointerValue_, offsetValue);
                    } else if (isAutoDerefHandle(pointerValue_)) {
                        return doI1DerefHandle(pointerValue_, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LL_VM_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_ = LLVMTypes.asManagedPointer(pointerValue);
                    return doI1Managed(pointerValue_, offsetValue, LL_VM_MANAGED_READ_LIBRARY_.getUncached(pointerValue_.getObject()));
                }
                // Raised when the pointer is neither native nor managed.
                throw newUnsupportedSpecializationException(this, pointerValue, offsetValue);
            }

            /**
             * Boolean counterpart of the method above, with the same branches in the same order.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean executeWithTarget(LLVMPointer pointerValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                    if (!(isAutoDerefHandle(pointerValue_))) {
                        return doI1Native(pointerValue_, offsetValue);
                    } else if (isAutoDerefHandle(pointerValue_)) {
                        return doI1DerefHandle(pointerValue_, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LL_VM_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointerValue_ = LLVMTypes.asManagedPointer(pointerValue);
                    return doI1Managed(pointerValue_, offsetValue, LL_VM_MANAGED_READ_LIBRARY_.getUncached(pointerValue_.getObject()));
                }
                throw newUnsupportedSpecializationException(this, pointerValue, offsetValue);
            }

        }
    }
}
