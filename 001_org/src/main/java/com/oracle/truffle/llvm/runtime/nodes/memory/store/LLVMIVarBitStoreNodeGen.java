/*
 * Stores an LLVMIVarBit value through a pointer, choosing between a direct native write, a write
 * through an auto-deref handle, and a write through LLVMManagedWriteLibrary on the pointed-to
 * managed object. Each node keeps an int of state bits recording which of these cases it has
 * already seen, and its execute methods dispatch only to those cases. Any input the recorded cases
 * cannot handle goes to executeAndSpecialize, which adds the matching bit, fills the caches it
 * needs and performs the write. The outer class stores at a plain address, and the nested offset
 * class stores at a target pointer plus a long offset using the same state layout. prepareForAOT
 * pre-sets bits for ahead-of-time compilation, and the first interpreted call afterwards clears
 * them again.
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
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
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
 * Node for a store without an offset. Its child expressions give the address and the value. The
 * branch taken depends on whether the address is a native pointer that is not an auto-deref
 * handle, a native auto-deref handle (only when the node is not recursive), or a managed pointer
 * handled by cached or uncached write libraries.
 */
@GeneratedBy(LLVMIVarBitStoreNode.class)
public final class LLVMIVarBitStoreNodeGen extends LLVMIVarBitStoreNode implements GenerateAOT.Provider {

    /**
     * Atomic accessor for managedCache, so that executeAndSpecialize can read the chain head with
     * volatile semantics and publish a new head with compareAndSet when several threads specialize
     * at once.
     */
    static final InlineSupport.ReferenceField<LLVMIVarBitStoreNodeGen.ManagedData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCache", LLVMIVarBitStoreNodeGen.ManagedData.class);
    /**
     * Library factory used both to create cached per-object write libraries for the managed chain
     * and to fetch uncached ones once the chain is given up.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    /**
     * Child expressions evaluated by execute(VirtualFrame); the executeWithTarget overloads
     * receive already computed values instead and never run these children.
     */
    @Node.Child private LLVMExpressionNode addressNode;
    @Node.Child private LLVMExpressionNode valueNode;
    /**
     * Bit 0 marks AOT preparation, bit 1 the plain native case, bit 2 the deref-handle case, bit 3
     * the cached managed chain, bit 4 the uncached managed case, and bits 5 to 7 the implicit-cast
     * mask for the value. For example, 0b00101010 has bits 1 and 3 set and an implicit mask of
     * (0b00101010 & 0b11100000) >>> 5 = 1. The field is compilation-final, so compiled code treats
     * it as constant until invalidated.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Holds the receiver-lookup node and a recursive store node for auto-deref handles. It stays
     * null until the deref-handle case is first specialized or prepared for AOT.
     */
    @Node.Child private LLVMIVarBitStoreNodeGen.DerefHandleData derefHandleCache;
    /**
     * Head of a singly linked chain of at most three cached write libraries, newest first. It is
     * set to null when the node switches to the uncached managed case.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private LLVMIVarBitStoreNodeGen.ManagedData managedCache;

    /**
     * Builds a node with the default isRecursive value of the superclass constructor. The state
     * starts at zero, so the first execution always specializes.
     */
    private LLVMIVarBitStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Passes isRecursive up. A recursive node never takes the deref-handle case, so the inner
     * store that case uses cannot itself nest another deref-handle store.
     */
    private LLVMIVarBitStoreNodeGen(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        super(isRecursive);
        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Generic entry used when the caller already holds the evaluated address and value. It tests
     * the recorded cases in a fixed order: plain native, deref handle, cached managed, uncached
     * managed. Any other combination falls through to respecialization.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue_, Object valueValue_) {
        // The state is read into a local once, so every test below uses the same snapshot even if
        // another thread specializes meanwhile.
        int state_0 = stateBits;
        // While AOT bits are active, interpreted calls bypass the fast path. executeAndSpecialize
        // then resets the AOT state and records only the cases actually met.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        // Continues only if some case other than AOT is recorded and the value matches the
        // implicit-cast mask in bits 5 to 7. For example, a state of 0b00100010 gives mask 1,
        // which is passed to isImplicitLLVMIVarBit.
        if ((state_0 & 0b11110) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) || doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */
                        && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_)) {
            // Converts the value with the same mask that accepted it, so the cast matches the
            // check just made.
            LLVMIVarBit valueValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-target-state_0 */ (state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_);
            // The native branch is tried only when bit 1 or bit 2 is set, so a node that has only
            // seen managed pointers skips the isNativePointer test.
            if ((state_0 & 0b0110) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) */
                            && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                // Plain native stores require that the address is not an auto-deref handle. A
                // handle address with only bit 1 set falls through and causes bit 2 to be added.
                if ((state_0 & 0b0010) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVMIVarBit) */
                                && !isAutoDerefHandle(addressValue__)) {
                    doOp(addressValue__, valueValue__);
                    return;
                } else if ((state_0 & 0b0100) != 0 /* is-state_0 doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) */) {
                    // derefHandleCache is written after a store-store fence in
                    // executeAndSpecialize and prepareForAOT. A non-null value read here therefore
                    // has its receiver and store children already set.
                    LLVMIVarBitStoreNodeGen.DerefHandleData s2_ = derefHandleCache;
                    if (s2_ != null) {
                        // The deref-handle case is only specialized when the node is not
                        // recursive, and this assertion checks that the guard still gives the same
                        // answer on the fast path.
                        assert (DSLSupport.assertIdempotence(!(isRecursive)));
                        // The handle test is repeated because bit 2 may be set while bit 1 is
                        // clear, in which case the earlier test never ran.
                        if (isAutoDerefHandle(addressValue__)) {
                            // Resolves the handle through the receiver node and delegates the
                            // write to the recursive inner store.
                            LLVMIVarBitStoreNode.doOpDerefHandle(addressValue__, valueValue__, s2_.receiver, s2_.store);
                            return;
                        }
                    }
                }
            }
            // The managed branch runs when either managed bit is set. Bits 3 and 4 do not appear
            // together after executeAndSpecialize, because moving to bit 4 clears bit 3.
            if ((state_0 & 0b11000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */
                            && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b01000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                    // Walks the cached chain, which has at most three entries and is unrolled by
                    // ExplodeLoop in compiled code. The first library that accepts the pointed-to
                    // object performs the write.
                    for (LLVMIVarBitStoreNodeGen.ManagedData s3_ = managedCache; s3_ != null; s3_ = s3_.next) {
                        if ((s3_.nativeWrite.accepts(addressValue__.getObject()))) {
                            LLVMIVarBitStoreNode.doOpManaged(addressValue__, valueValue__, s3_.nativeWrite);
                            return;
                        }
                    }
                }
                // Once bit 4 is set, any managed object is written through an uncached library,
                // which is looked up on each call.
                if ((state_0 & 0b10000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                    uncachedManagedWrite(state_0, addressValue__, valueValue__);
                    return;
                }
            }
        }
        // No recorded case matched. Compiled code built on the old state is invalidated before the
        // new case is added, because stateBits is compilation-final.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * The uncached library lookup and call sit behind a TruffleBoundary, so compiled code calls
     * them as an opaque method instead of inlining them.
     */
    @CompilerDirectives.TruffleBoundary
    private void uncachedManagedWrite(int state_0, LLVMManagedPointer addressValue__, LLVMIVarBit valueValue__) {
        // Installs this node as the current encapsulating node for the uncached call, keeping the
        // previous value for restoration.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__ = null;
            // getUncached resolves a library for the concrete object each time, unlike the cached
            // chain entries created for one object class.
            nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue__.getObject());
            LLVMIVarBitStoreNode.doOpManaged(addressValue__, valueValue__, nativeWrite__);
            return;
        } finally {
            // Restores the previous encapsulating node in finally, so a write that throws still
            // leaves the reference as it was before the call.
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Entry for callers that already know the address is managed. Only bits 3 and 4 are consulted,
     * and the native cases are never tried here.
     */
    @Override
    @ExplodeLoop
    protected void executeWithTarget(LLVMManagedPointer addressValue_, LLVMIVarBit valueValue_) {
        int state_0 = stateBits;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        // The value is statically an LLVMIVarBit, yet it is still checked against the recorded
        // implicit mask. A mismatch sends the call to respecialization like any other miss.
        if ((state_0 & 0b11000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */
                        && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_)) {
            LLVMIVarBit valueValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-target-state_0 */ (state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_);
            // Uses the same chain walk as the generic entry.
            if ((state_0 & 0b01000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                for (LLVMIVarBitStoreNodeGen.ManagedData s3_ = managedCache; s3_ != null; s3_ = s3_.next) {
                    if ((s3_.nativeWrite.accepts(addressValue_.getObject()))) {
                        LLVMIVarBitStoreNode.doOpManaged(addressValue_, valueValue__, s3_.nativeWrite);
                        return;
                    }
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                uncachedManagedWriteFromManaged(state_0, addressValue_, valueValue__);
                return;
            }
        }
        // Any miss, including a managed object none of the cached libraries accept while bit 4 is
        // clear, is handled by respecialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Uncached managed write for the managed-typed entry. It behaves like uncachedManagedWrite,
     * with its own boundary method.
     */
    @CompilerDirectives.TruffleBoundary
    private void uncachedManagedWriteFromManaged(int state_0, LLVMManagedPointer addressValue_, LLVMIVarBit valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__ = null;
            nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue_.getObject());
            LLVMIVarBitStoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__);
            return;
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Main entry from the AST: evaluates both child expressions and then dispatches exactly as
     * executeWithTarget(VirtualFrame, Object, Object) does.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state_0 = stateBits;
        // The address child runs before the value child, and both run before the AOT check, so
        // side effects of evaluation happen exactly once even when the call goes on to
        // respecialization.
        Object addressValue_ = this.addressNode.executeGeneric(frameValue);
        Object valueValue_ = this.valueNode.executeGeneric(frameValue);
        // Same AOT bypass as the generic entry, applied after the children have produced values.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        // Identical case order to the generic entry: plain native, deref handle, cached managed
        // chain, uncached managed.
        if ((state_0 & 0b11110) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) || doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */
                        && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_)) {
            LLVMIVarBit valueValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-target-state_0 */ (state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_);
            if ((state_0 & 0b0110) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) */
                            && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b0010) != 0 /* is-state_0 doOp(LLVMNativePointer, LLVMIVarBit) */
                                && !isAutoDerefHandle(addressValue__)) {
                    doOp(addressValue__, valueValue__);
                    return;
                } else if ((state_0 & 0b0100) != 0 /* is-state_0 doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) */) {
                    LLVMIVarBitStoreNodeGen.DerefHandleData s2_ = derefHandleCache;
                    if (s2_ != null) {
                        assert (DSLSupport.assertIdempotence(!(isRecursive)));
                        if (isAutoDerefHandle(addressValue__)) {
                            LLVMIVarBitStoreNode.doOpDerefHandle(addressValue__, valueValue__, s2_.receiver, s2_.store);
                            return;
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */
                            && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b01000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                    for (LLVMIVarBitStoreNodeGen.ManagedData s3_ = managedCache; s3_ != null; s3_ = s3_.next) {
                        if ((s3_.nativeWrite.accepts(addressValue__.getObject()))) {
                            LLVMIVarBitStoreNode.doOpManaged(addressValue__, valueValue__, s3_.nativeWrite);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                    uncachedManagedWriteFromExecute(state_0, addressValue__, valueValue__);
                    return;
                }
            }
        }
        // Respecializes with the values already computed, without evaluating the children a second
        // time.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Uncached managed write for execute(VirtualFrame), with the same boundary and
     * encapsulating-node handling as the other two variants.
     */
    @CompilerDirectives.TruffleBoundary
    private void uncachedManagedWriteFromExecute(int state_0, LLVMManagedPointer addressValue__, LLVMIVarBit valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__ = null;
            nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue__.getObject());
            LLVMIVarBitStoreNode.doOpManaged(addressValue__, valueValue__, nativeWrite__);
            return;
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Slow path: it chooses the first case that fits, records its bit and the implicit mask in
     * stateBits, builds any cache it needs and performs the write. If no case fits it throws.
     * Callers reach it either after invalidation or in the interpreter while AOT bits are active.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int state_0 = stateBits;
        // AOT state is discarded first, so specialization starts from zero instead of adding to
        // the bits that prepareForAOT set.
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            this.resetAot();
            state_0 = stateBits;
        }
        // A result of zero means the value cannot be converted to LLVMIVarBit, and then no case
        // applies and the method throws.
        int implicitState0_ = LLVMTypesGen.specializeImplicitLLVMIVarBit(valueValue);
        if (implicitState0_ != 0) {
            LLVMIVarBit valueValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-cast-state_0 */ implicitState0_, valueValue);
            // Native pointers are tested before managed ones, matching the order of the fast
            // paths.
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // Ordinary native address: records bit 1 and stores directly.
                if (!isAutoDerefHandle(addressValue_)) {
                    // The implicit mask is ORed in, so masks from different calls accumulate. For
                    // example, specializing with mask 1 on a state of 0b0010 gives 0b0010 | (1 <<
                    // 5) = 0b00100010.
                    state_0 = state_0 | (implicitState0_ << 5);
                    state_0 = state_0 | 0b0010 /* add-state_0 doOp(LLVMNativePointer, LLVMIVarBit) */;
                    stateBits = state_0;
                    doOp(addressValue_, valueValue_);
                    return;
                } else if (!(isRecursive) && isAutoDerefHandle(addressValue_)) {
                    // The data node is adopted into this node's tree before its children are
                    // inserted, so those children have a parent chain.
                    LLVMIVarBitStoreNodeGen.DerefHandleData s2_ = super.insert(new LLVMIVarBitStoreNodeGen.DerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = null;
                    getReceiver__ = s2_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    // The receiver node must not be null; requireNonNull throws with this message
                    // if the factory ever returned null.
                    s2_.receiver = Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The inner store is created as recursive, so a handle resolving to another
                    // handle cannot keep building nested deref-handle stores.
                    s2_.store = s2_.insert((LLVMIVarBitStoreNode.createRecursive()));
                    // The fence orders the writes of receiver and store before the publication of
                    // derefHandleCache, which the fast path reads without locking.
                    VarHandle.storeStoreFence();
                    // Any previous derefHandleCache is replaced. The fast path reads only the
                    // current one.
                    derefHandleCache = s2_;
                    state_0 = state_0 | (implicitState0_ << 5);
                    state_0 = state_0 | 0b0100 /* add-state_0 doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) */;
                    stateBits = state_0;
                    LLVMIVarBitStoreNode.doOpDerefHandle(addressValue_, valueValue_, s2_.receiver, s2_.store);
                    return;
                }
            }
            // Managed pointers go either to the cached chain or, once it is given up, to the
            // uncached library.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // The chain is searched or extended only while bit 4 is clear. After the switch to
                // uncached, every managed address goes straight to the uncached write below.
                if ((state_0 & 0b10000) == 0 /* doesn't-have doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                    // The loop restarts when another thread changes the chain head between the
                    // volatile read and the compareAndSet.
                    retry: while (true) {
                        int count = 0;
                        // A volatile read of the head, paired with the compareAndSet below, so a
                        // head published by another thread is seen along with its fields.
                        LLVMIVarBitStoreNodeGen.ManagedData s3_ = MANAGED_CACHE_UPDATER.getVolatile(this);
                        LLVMIVarBitStoreNodeGen.ManagedData s3_original = s3_;
                        // Looks for an existing entry that accepts the object. count ends at the
                        // number of entries passed, which is the chain length when none matches.
                        while (s3_ != null && !s3_.nativeWrite.accepts(addressValue_.getObject())) {
                            s3_ = s3_.next;
                            count++;
                        }
                        // Nothing matched. A new entry is added only if the chain has fewer than
                        // three entries. With three non-matching entries, s3_ stays null and the
                        // method falls through to the uncached case.
                        if (s3_ == null) {
                            if (count < 3) {
                                // The new entry links to the head that was read, so it becomes the
                                // new first element once published.
                                s3_ = super.insert(new LLVMIVarBitStoreNodeGen.ManagedData(s3_original));
                                LLVMManagedWriteLibrary nativeWrite__ = null;
                                // The cached library is created for this specific object, and its
                                // accepts check decides which later objects it serves.
                                nativeWrite__ = s3_.insert((LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.create(addressValue_.getObject())));
                                s3_.nativeWrite = Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Publishes the new head only if it is still the one read.
                                // Otherwise the chain is read again and the search starts over.
                                if (!MANAGED_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                    continue retry;
                                }
                                state_0 = state_0 | (implicitState0_ << 5);
                                state_0 = state_0 | 0b01000 /* add-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                                stateBits = state_0;
                            }
                        } else {
                            // An existing entry matched, for example after another thread added
                            // it. Bit 3 and the mask are still recorded before the write.
                            state_0 = state_0 | (implicitState0_ << 5);
                            state_0 = state_0 | 0b01000 /* add-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                            stateBits = state_0;
                        }
                        // s3_ is non-null whenever an entry was found or added, and then the write
                        // uses that entry's library.
                        if (s3_ != null) {
                            LLVMIVarBitStoreNode.doOpManaged(addressValue_, valueValue_, s3_.nativeWrite);
                            return;
                        }
                        // The chain is full and nothing matched, so the loop ends and the uncached
                        // case takes over.
                        break retry;
                    }
                }
                // The uncached case: the library is fetched for the object, with this node as the
                // encapsulating node during the lookup and the write.
                LLVMManagedWriteLibrary nativeWrite__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue_.getObject());
                    // Drops the cached chain and clears bit 3 (0xfffffff7 masks out 0b1000) while
                    // setting bit 4. From then on the fast path never walks a chain.
                    managedCache = null;
                    state_0 = state_0 & 0xfffffff7 /* remove-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                    state_0 = state_0 | (implicitState0_ << 5);
                    state_0 = state_0 | 0b10000 /* add-state_0 doOpManaged(LLVMManagedPointer, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                    stateBits = state_0;
                    // The write happens after the state is stored, so an exception from the write
                    // still leaves the node specialized for uncached writes.
                    LLVMIVarBitStoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__);
                    return;
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        }
        // Reached when the value has no implicit LLVMIVarBit conversion or the address fits no
        // case. The exception carries both child nodes and both values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.addressNode, this.valueNode}, addressValue, valueValue);
    }

    /**
     * Marks the native and deref-handle cases as active ahead of time so that AOT compilation
     * covers them. The managed cases are not prepared. The calls must run under the AST lock when
     * the node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Checks that the caller holds the lock, because this method writes state and inserts
        // children without synchronizing.
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Already prepared: bit 0 is set, so a second call does nothing and builds no second
        // deref-handle cache.
        if ((this.stateBits & 1) != 0) {
            return;
        }
        // The plain native case is enabled whatever the value of isRecursive.
        this.stateBits |= 0b0010 /* add-state_0 doOp(LLVMNativePointer, LLVMIVarBit) */;
        // Mirrors the specialization guard: recursive nodes get no deref-handle cache, so
        // preparation does not go on building nested stores without end.
        if (!(isRecursive)) {
            LLVMIVarBitStoreNodeGen.DerefHandleData s2_ = super.insert(new LLVMIVarBitStoreNodeGen.DerefHandleData());
            LLVMDerefHandleGetReceiverNode getReceiver__ = null;
            getReceiver__ = s2_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            s2_.receiver = Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s2_.store = s2_.insert((LLVMIVarBitStoreNode.createRecursive()));
            VarHandle.storeStoreFence();
            this.derefHandleCache = s2_;
            // Prepares the receiver and the recursive inner store in turn, with assertions that
            // limit each recursion depth to one.
            assert (NodeUtil.assertRecursion(s2_.receiver, 1));
            ((GenerateAOT.Provider) s2_.receiver).prepareForAOT(language, root);
            assert (NodeUtil.assertRecursion(s2_.store, 1));
            ((GenerateAOT.Provider) s2_.store).prepareForAOT(language, root);
            // Bit 2 is set only after the cache has been published and its children prepared.
            this.stateBits = this.stateBits | 0b0100 /* add-state_0 doOpDerefHandle(LLVMNativePointer, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitStoreNode) */;
        }
        int state_0 = this.stateBits;
        state_0 = state_0 | 0b1 /* add-state_0 AOT prepared */;
        // Sets all three implicit-mask bits, so every implicit value type accepted by
        // isImplicitLLVMIVarBit is allowed in AOT-compiled code.
        state_0 = state_0 | 0b11100000 /* add-implicit-state_0 0:1 */;
        this.stateBits = state_0;
    }

    /**
     * Called by executeAndSpecialize on its first interpreted run after AOT preparation. It
     * discards the prepared bits so the node can learn its real cases.
     */
    private void resetAot() {
        int state_0 = this.stateBits;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // Zeroes the whole state, including the implicit mask, and drops the prepared deref-handle
        // cache. managedCache is not touched here, since preparation never fills it.
        this.stateBits = 0;
        this.derefHandleCache = null;
    }

    /**
     * Factory for a node created with the superclass's default isRecursive. It returns a new node
     * each time, never null.
     */
    @NeverDefault
    public static LLVMIVarBitStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMIVarBitStoreNodeGen(address, value);
    }

    /**
     * Factory used where the recursion flag matters, such as the inner store of the deref-handle
     * case.
     */
    @NeverDefault
    public static LLVMIVarBitStoreNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMIVarBitStoreNodeGen(isRecursive, address, value);
    }

    /**
     * Cache for the deref-handle case, held as a child node so that its receiver and store are
     * adopted into the tree. It cannot be replaced by node rewriting.
     */
    @GeneratedBy(LLVMIVarBitStoreNode.class)
    @DenyReplace
    private static final class DerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Node that resolves an auto-deref handle to the object the store goes to.
         */
        @Node.Child LLVMDerefHandleGetReceiverNode receiver;
        /**
         * Recursive store that performs the write once the receiver is known.
         */
        @Node.Child LLVMIVarBitStoreNode store;

        DerefHandleData() {
        }
    }

    /**
     * One entry in the cached managed-library chain, also a non-replaceable child node.
     */
    @GeneratedBy(LLVMIVarBitStoreNode.class)
    @DenyReplace
    private static final class ManagedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry. The chain is built by prepending, so the newest library is tried first.
         */
        @Node.Child LLVMIVarBitStoreNodeGen.ManagedData next;
        /**
         * Library created for one object. Its accepts method decides which objects this entry
         * serves.
         */
        @Node.Child LLVMManagedWriteLibrary nativeWrite;

        /**
         * Only the link is set here; nativeWrite is assigned by executeAndSpecialize before the
         * entry is published.
         */
        ManagedData(LLVMIVarBitStoreNodeGen.ManagedData next) {
            this.next = next;
        }
    }

    /**
     * Same store with an extra long offset added to the target. It uses the same bit layout and
     * case order, and its own deref-handle and managed caches. The managed libraries come from the
     * outer class's factory.
     */
    @GeneratedBy(LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.class)
    public static final class LLVMIVarBitOffsetStoreNodeGen extends LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Atomic accessor for this class's own managedCache field, kept separate from the outer
         * class's accessor because the field and entry type differ.
         */
        static final InlineSupport.ReferenceField<LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCache", LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData.class);
        /**
         * Child expressions for target, offset and value. The shown execute paths evaluate only
         * the value child; target and offset arrive as arguments.
         */
        @Node.Child private LLVMExpressionNode targetNode;
        @Node.Child private LLVMExpressionNode offsetNode;
        @Node.Child private LLVMExpressionNode valueNode;
        /**
         * Same layout as the outer stateBits: bit 0 AOT, bits 1 to 4 the four cases, bits 5 to 7
         * the implicit value mask.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        @Node.Child private LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData derefHandleCache;
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData managedCache;

        /**
         * Builds an offset store with the superclass's default isRecursive.
         */
        private LLVMIVarBitOffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.targetNode = target;
            this.offsetNode = offset;
            this.valueNode = value;
        }

        /**
         * Passes isRecursive up, so this node skips the deref-handle case when it serves as the
         * inner store of another one.
         */
        private LLVMIVarBitOffsetStoreNodeGen(boolean isRecursive, LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            super(isRecursive);
            this.targetNode = target;
            this.offsetNode = offset;
            this.valueNode = value;
        }

        /**
         * Generic entry with an evaluated target pointer, offset and untyped value. It checks the
         * same case order as the outer class.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue_, long offsetValue_, Object valueValue_) {
            int state_0 = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            // Proceeds only if a non-AOT case is recorded and the value matches the accumulated
            // implicit mask.
            if ((state_0 & 0b11110) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */
                            && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_)) {
                LLVMIVarBit valueValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-target-state_0 */ (state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_);
                if ((state_0 & 0b0110) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */
                                && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    // Plain native stores at target plus offset, for native targets that are not
                    // auto-deref handles.
                    if ((state_0 & 0b0010) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) */
                                    && !isAutoDerefHandle(targetValue__)) {
                        doOp(targetValue__, offsetValue_, valueValue__);
                        return;
                    } else if ((state_0 & 0b0100) != 0 /* is-state_0 doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */) {
                        // Read without locking, and safe to use once non-null because the fence
                        // came before it was published.
                        LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData s2_ = derefHandleCache;
                        if (s2_ != null) {
                            assert (DSLSupport.assertIdempotence(!(isRecursive)));
                            if (isAutoDerefHandle(targetValue__)) {
                                // Passes the offset along to the recursive inner offset store
                                // after resolving the handle.
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue__, s2_.receiver, s2_.store);
                                return;
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */
                                && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if ((state_0 & 0b01000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                        // Walks at most three cached libraries, unrolled in compiled code, and
                        // uses the first that accepts the target object.
                        for (LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData s3_ = managedCache; s3_ != null; s3_ = s3_.next) {
                            if ((s3_.nativeWrite.accepts(targetValue__.getObject()))) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, s3_.nativeWrite);
                                return;
                            }
                        }
                    }
                    // With bit 4 set, uncached writes serve every managed target.
                    if ((state_0 & 0b10000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                        uncachedManagedWrite(state_0, targetValue__, offsetValue_, valueValue__);
                        return;
                    }
                }
            }
            // A miss invalidates compiled code and respecializes with the same target, offset and
            // value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        /**
         * Boundary-isolated uncached write that includes the offset. The previous encapsulating
         * node is restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void uncachedManagedWrite(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, LLVMIVarBit valueValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__ = null;
                nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue__.getObject());
                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, nativeWrite__);
                return;
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Entry where the value is typed as LLVMIVarBit. Unlike the outer class's typed entry, it
         * still tries both native and managed cases.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue_, long offsetValue_, LLVMIVarBit valueValue_) {
            int state_0 = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */
                            && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_)) {
                // The typed value still goes through the mask-based conversion, keeping a single
                // cast path for every entry.
                LLVMIVarBit valueValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-target-state_0 */ (state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_);
                if ((state_0 & 0b0110) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */
                                && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if ((state_0 & 0b0010) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) */
                                    && !isAutoDerefHandle(targetValue__)) {
                        doOp(targetValue__, offsetValue_, valueValue__);
                        return;
                    } else if ((state_0 & 0b0100) != 0 /* is-state_0 doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */) {
                        LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData s2_ = derefHandleCache;
                        if (s2_ != null) {
                            assert (DSLSupport.assertIdempotence(!(isRecursive)));
                            if (isAutoDerefHandle(targetValue__)) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue__, s2_.receiver, s2_.store);
                                return;
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */
                                && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if ((state_0 & 0b01000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                        for (LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData s3_ = managedCache; s3_ != null; s3_ = s3_.next) {
                            if ((s3_.nativeWrite.accepts(targetValue__.getObject()))) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, s3_.nativeWrite);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                        // Uncached write for the typed entry, through its own boundary method.
                        uncachedManagedWriteFromTyped(state_0, targetValue__, offsetValue_, valueValue__);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        @CompilerDirectives.TruffleBoundary
        private void uncachedManagedWriteFromTyped(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, LLVMIVarBit valueValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__ = null;
                nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue__.getObject());
                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, nativeWrite__);
                return;
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Entry from a parent that supplies target and offset. Only the value child is evaluated
         * here.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue_, long offsetValue_) {
            int state_0 = stateBits;
            // The value is evaluated before the AOT check, so its side effects happen exactly once
            // even when the call goes on to respecialization.
            Object valueValue_ = this.valueNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */
                            && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_)) {
                LLVMIVarBit valueValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-target-state_0 */ (state_0 & 0b11100000) >>> 5 /* extract-implicit-state_0 0:1 */, valueValue_);
                if ((state_0 & 0b0110) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) || doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */
                                && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if ((state_0 & 0b0010) != 0 /* is-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) */
                                    && !isAutoDerefHandle(targetValue__)) {
                        doOp(targetValue__, offsetValue_, valueValue__);
                        return;
                    } else if ((state_0 & 0b0100) != 0 /* is-state_0 doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */) {
                        LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData s2_ = derefHandleCache;
                        if (s2_ != null) {
                            assert (DSLSupport.assertIdempotence(!(isRecursive)));
                            if (isAutoDerefHandle(targetValue__)) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetValue__, offsetValue_, valueValue__, s2_.receiver, s2_.store);
                                return;
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */
                                && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if ((state_0 & 0b01000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                        for (LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData s3_ = managedCache; s3_ != null; s3_ = s3_.next) {
                            if ((s3_.nativeWrite.accepts(targetValue__.getObject()))) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, s3_.nativeWrite);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                        uncachedManagedWriteFromExecute(state_0, targetValue__, offsetValue_, valueValue__);
                        return;
                    }
                }
            }
            // Respecializes with the evaluated value and the offset it was given.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        /**
         * Uncached write for the frame-based entry. It differs from the other two only in which
         * entry calls it.
         */
        @CompilerDirectives.TruffleBoundary
        private void uncachedManagedWriteFromExecute(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, LLVMIVarBit valueValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__ = null;
                nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue__.getObject());
                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue__, offsetValue_, valueValue__, nativeWrite__);
                return;
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Slow path for offset stores. It follows the outer executeAndSpecialize step for step,
         * with an extra offset argument that must be a Long.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int state_0 = stateBits;
            // Discards any AOT state before recording real cases.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                this.resetAot();
                state_0 = stateBits;
            }
            // The callers shown pass a primitive long, which boxes to Long, so this test passes
            // for them. Any other offset type would reach the exception below.
            if (offsetValue instanceof Long) {
                long offsetValue_ = (long) offsetValue;
                // Zero means no implicit conversion to LLVMIVarBit exists, and the method throws.
                int implicitState0_ = LLVMTypesGen.specializeImplicitLLVMIVarBit(valueValue);
                if (implicitState0_ != 0) {
                    LLVMIVarBit valueValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(/* implicit-cast-state_0 */ implicitState0_, valueValue);
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetValue_)) {
                            // Records the implicit mask and bit 1, then stores natively at target
                            // plus offset.
                            state_0 = state_0 | (implicitState0_ << 5);
                            state_0 = state_0 | 0b0010 /* add-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) */;
                            stateBits = state_0;
                            doOp(targetValue_, offsetValue_, valueValue_);
                            return;
                        } else if (!(isRecursive) && isAutoDerefHandle(targetValue_)) {
                            // Builds the deref-handle cache with a recursive inner offset store,
                            // adopting each node before publication.
                            LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData s2_ = super.insert(new LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData());
                            LLVMDerefHandleGetReceiverNode getReceiver__ = null;
                            getReceiver__ = s2_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            s2_.receiver = Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.store = s2_.insert((LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.createRecursive()));
                            // Orders the child writes before derefHandleCache becomes visible to
                            // unsynchronized fast-path readers.
                            VarHandle.storeStoreFence();
                            derefHandleCache = s2_;
                            state_0 = state_0 | (implicitState0_ << 5);
                            state_0 = state_0 | 0b0100 /* add-state_0 doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */;
                            stateBits = state_0;
                            LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue_, valueValue_, s2_.receiver, s2_.store);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        // The chain is used only while bit 4 is clear. Otherwise the uncached
                        // write below handles the target.
                        if ((state_0 & 0b10000) == 0 /* doesn't-have doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */) {
                            retry: while (true) {
                                int count = 0;
                                LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData s3_ = MANAGED_CACHE_UPDATER.getVolatile(this);
                                LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData s3_original = s3_;
                                // count becomes the chain length when no entry accepts, which
                                // limits growth to three entries.
                                while (s3_ != null && !s3_.nativeWrite.accepts(targetValue_.getObject())) {
                                    s3_ = s3_.next;
                                    count++;
                                }
                                if (s3_ == null) {
                                    // A new entry is added only while fewer than three exist. With
                                    // three non-matching entries, control falls through to the
                                    // uncached case.
                                    if (count < 3) {
                                        s3_ = super.insert(new LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData(s3_original));
                                        LLVMManagedWriteLibrary nativeWrite__ = null;
                                        nativeWrite__ = s3_.insert((LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.create(targetValue_.getObject())));
                                        s3_.nativeWrite = Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        // If the head changed since it was read, the search starts
                                        // again against the new chain.
                                        if (!MANAGED_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                            continue retry;
                                        }
                                        state_0 = state_0 | (implicitState0_ << 5);
                                        state_0 = state_0 | 0b01000 /* add-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                                        stateBits = state_0;
                                    }
                                } else {
                                    // A matching entry was found, so bit 3 and the mask are
                                    // recorded before the write.
                                    state_0 = state_0 | (implicitState0_ << 5);
                                    state_0 = state_0 | 0b01000 /* add-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                                    stateBits = state_0;
                                }
                                if (s3_ != null) {
                                    LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, s3_.nativeWrite);
                                    return;
                                }
                                // A full chain with no match leads to the uncached case.
                                break retry;
                            }
                        }
                        LLVMManagedWriteLibrary nativeWrite__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            nativeWrite__ = LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject());
                            // Discards the chain and swaps bit 3 for bit 4, so later managed
                            // stores use only uncached libraries.
                            managedCache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                            state_0 = state_0 | (implicitState0_ << 5);
                            state_0 = state_0 | 0b10000 /* add-state_0 doOpManaged(LLVMManagedPointer, long, LLVMIVarBit, LLVMManagedWriteLibrary) */;
                            stateBits = state_0;
                            LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, nativeWrite__);
                            return;
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            }
            // Reports all three children and values when no case fits, for example a value with no
            // LLVMIVarBit conversion.
            throw new UnsupportedSpecializationException(this, new Node[] {this.targetNode, this.offsetNode, this.valueNode}, targetValue, offsetValue, valueValue);
        }

        /**
         * Enables the native and, for non-recursive nodes, the deref-handle cases ahead of time.
         * It must run under the AST lock when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call finds bit 0 set and returns without building another cache.
            if ((this.stateBits & 1) != 0) {
                return;
            }
            // Plain native stores are always enabled by preparation.
            this.stateBits |= 0b0010 /* add-state_0 doOp(LLVMNativePointer, long, LLVMIVarBit) */;
            if (!(isRecursive)) {
                LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData s2_ = super.insert(new LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.DerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = null;
                getReceiver__ = s2_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                s2_.receiver = Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The inner store is recursive, so preparing it does not create a further
                // deref-handle cache.
                s2_.store = s2_.insert((LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.createRecursive()));
                VarHandle.storeStoreFence();
                this.derefHandleCache = s2_;
                // Prepares the receiver and inner store, with assertions that the recursion depth
                // stays at one.
                assert (NodeUtil.assertRecursion(s2_.receiver, 1));
                ((GenerateAOT.Provider) s2_.receiver).prepareForAOT(language, root);
                assert (NodeUtil.assertRecursion(s2_.store, 1));
                ((GenerateAOT.Provider) s2_.store).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0b0100 /* add-state_0 doOpDerefHandle(LLVMNativePointer, long, LLVMIVarBit, LLVMDerefHandleGetReceiverNode, LLVMIVarBitOffsetStoreNode) */;
            }
            int state_0 = this.stateBits;
            state_0 = state_0 | 0b1 /* add-state_0 AOT prepared */;
            // Sets bit 0 and all three implicit-mask bits in one write after the case bits.
            state_0 = state_0 | 0b11100000 /* add-implicit-state_0 0:1 */;
            this.stateBits = state_0;
        }

        /**
         * Clears the AOT state on the first interpreted call after preparation, so the node starts
         * specializing from zero.
         */
        private void resetAot() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Zeroes the state and drops the prepared deref-handle cache, leaving managedCache
            // untouched.
            this.stateBits = 0;
            this.derefHandleCache = null;
        }

        /**
         * Factory with the default recursion flag. It returns a fresh, non-null node.
         */
        @NeverDefault
        public static LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Factory with an explicit recursion flag, for example for the inner store of the
         * deref-handle case.
         */
        @NeverDefault
        public static LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode create(boolean isRecursive, LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen(isRecursive, target, offset, value);
        }

        /**
         * Non-replaceable cache node holding the receiver lookup and recursive inner offset store
         * for the deref-handle case.
         */
        @GeneratedBy(LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.class)
        @DenyReplace
        private static final class DerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMDerefHandleGetReceiverNode receiver;
            @Node.Child LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode store;

            DerefHandleData() {
            }
        }

        /**
         * Entry in this class's managed-library chain. The next link points to the previously
         * published head.
         */
        @GeneratedBy(LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.class)
        @DenyReplace
        private static final class ManagedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData next;
            @Node.Child LLVMManagedWriteLibrary nativeWrite;

            /**
             * Stores only the link; the library field is filled in before the entry is published
             * with compareAndSet.
             */
            ManagedData(LLVMIVarBitStoreNodeGen.LLVMIVarBitOffsetStoreNodeGen.ManagedData next) {
                this.next = next;
            }
        }
    }
}
