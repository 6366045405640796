/*
 * Stores one byte (LLVM i8) either at an address or at an address plus a long offset. The address
 * may be a plain native pointer, a native pointer that isAutoDerefHandle recognises as a handle,
 * or a managed pointer. Each node keeps a bit set, state_, that records which of these cases it
 * has seen. The fast execute methods test only the active bits and run the first case that
 * matches; on a miss they call executeAndSpecialize, which picks a case, builds any cached
 * helpers, sets the bit and performs the store. Managed stores keep up to three write libraries,
 * each for one kind of receiver, and then switch to an uncached library behind a boundary.
 * prepareForAOT switches on the native cases ahead of time and marks the node, and the first
 * execution in the interpreter undoes that marking.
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
 * Node that evaluates an address child and a byte child, then writes the byte using the
 * specialization that fits the address. It also prepares itself for AOT, so the native-pointer
 * paths can be switched on before any call.
 */
@GeneratedBy(LLVMI8StoreNode.class)
public final class LLVMI8StoreNodeGen extends LLVMI8StoreNode implements GenerateAOT.Provider {

    /**
     * Shared factory for the managed write library. It creates the per-receiver cached instances,
     * the dispatched instance used by handle stores, and the uncached instances used once the
     * managed cache is full.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> LLVM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Child that yields the target address. It is run generically because it can produce either a
     * native or a managed pointer.
     */
    @Node.Child
    private LLVMExpressionNode address_;
    /**
     * Child that yields the byte. execute asks it for an I8 first and uses a boxed result only
     * when it throws UnexpectedResultException.
     */
    @Node.Child
    private LLVMExpressionNode value_;
    /**
     * Bits of active specializations: 0b1 AOT-prepared, 0b10 plain native store, 0b100 handle
     * store, 0b1000 cached managed store, 0b10000 uncached managed store behind a boundary. The
     * field is compilation-final, so compiled code folds these tests, and every change is made on
     * the slow path after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal
    private int state_;
    /**
     * Receiver resolver for the handle path. It is written before bit 0b100 is set and nulled by
     * resetAOT_, so the fast paths check it for null before use.
     */
    @Node.Child
    private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
    /**
     * Dispatched write library for the handle path. It is paired with the resolver above and
     * published the same way.
     */
    @Node.Child
    private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
    /**
     * Head of a singly linked list of per-receiver managed write libraries, newest first, with at
     * most three entries. During specialization it is replaced only through
     * OP_MANAGED0_CACHE_UPDATER, so two threads adding entries at once cannot lose one.
     */
    @Node.Child
    @InlineSupport.UnsafeAccessedField
    private ManagedCacheEntry opManaged0_cache;

    /**
     * Only the two children are set here. state_ starts at zero, so the first execution always
     * misses every mask and goes through executeAndSpecialize.
     */
    private LLVMI8StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Tree entry point. It evaluates both children, then tries the active specializations in a
     * fixed order (native, handle, cached managed, boundary managed) and returns after the first
     * that applies. ExplodeLoop lets the compiler unroll the walk over the managed list, which has
     * at most three entries.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        // The state is read once, so every bit test below works on the same snapshot even if
        // another thread respecializes meanwhile.
        int stateValue_ = state_;
        // The address is evaluated before the value, which fixes the order of any side effects the
        // two children have.
        Object addressValue = address_.executeGeneric(frameValue);
        byte valueValue;
        try {
            valueValue = value_.executeI8(frameValue);
        } catch (UnexpectedResultException ex) {
            // A value that is not a byte matches no specialization here. Compiled code is dropped
            // and executeAndSpecialize receives the boxed result; it throws
            // UnsupportedSpecializationException when that result is not a Byte.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(addressValue, ex.getResult());
            return;
        }
        // In the interpreter, an AOT-prepared node is sent to executeAndSpecialize, which clears
        // the prepared state through resetAOT_ and specializes from the actual values. Compiled
        // code skips this test and keeps the prepared bits.
        if (CompilerDirectives.inInterpreter()) {
            if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
                executeAndSpecialize(addressValue, valueValue);
                return;
            }
        }
        // Mask 0b11110 covers all four specializations. On a fresh node (state 0) nothing matches
        // and control drops to the respecialization at the end.
        if ((stateValue_ & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, byte) */) {
            // The native cases are tried only when bit 0b10 or 0b100 is set and the address is
            // native. For example, with state 0b01000 and a native address this block is skipped,
            // and the respecialization adds 0b10 or 0b100.
            if ((stateValue_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressCast0_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                // isAutoDerefHandle splits native pointers between the plain store and the handle
                // store, so for a given address at most one of the two guards holds.
                if ((stateValue_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, byte) */) {
                    if (!isAutoDerefHandle(addressCast0_)) {
                        doOp(addressCast0_, valueValue);
                        return;
                    }
                }
                if ((stateValue_ & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = this.opDerefHandle_getReceiver_;
                    LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite_ = this.opDerefHandle_nativeWrite_;
                    // A null cached node means this snapshot shows bit 0b100 while the fields are
                    // unset, for example after resetAOT_ cleared them. The call then falls through
                    // to respecialization instead of using a missing node.
                    if (doOpDerefHandle_getReceiver__ != null && doOpDerefHandle_nativeWrite_ != null) {
                        if (isAutoDerefHandle(addressCast0_)) {
                            LLVMI8StoreNode.doOpDerefHandle(addressCast0_, valueValue, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite_);
                            return;
                        }
                    }
                }
            }
            // Managed cases. A native address that found no active native case also arrives here;
            // isManagedPointer is false for it, so it goes on to respecialize.
            if ((stateValue_ & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, byte) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressCast1_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                if ((stateValue_ & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                    ManagedCacheEntry s0_ = this.opManaged0_cache;
                    // The list is searched until an entry's library accepts the pointee. accepts
                    // is the guard that keeps each cached library tied to the receiver kind it was
                    // made for.
                    while (s0_ != null) {
                        if (s0_.nativeWrite_.accepts(addressCast1_.getObject())) {
                            LLVMI8StoreNode.doOpManaged(addressCast1_, valueValue, s0_.nativeWrite_);
                            return;
                        }
                        s0_ = s0_.next_;
                    }
                }
                // Once bit 0b10000 is set the list has been dropped, and every managed pointer
                // goes through the boundary method with an uncached library.
                if ((stateValue_ & 0b10000) != 0 /* is-active opManagedBoundary(LLVMManagedPointer, byte) */) {
                    opManagedBoundary(addressCast1_, valueValue);
                    return;
                }
            }
        }
        // No active specialization fits this address and value. Compiled code is dropped and the
        // slow path either adds a bit and performs the store, or throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Slow path. It picks the first specialization that applies to the boxed arguments, sets up
     * its cached data, records its bit in state_ and performs the store in the same call, so the
     * triggering store is never lost. The arguments are Objects because callers may pass a boxed
     * result from UnexpectedResultException or a generic execute.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int stateValue_ = state_;
        // Leaving AOT mode first resets the state to zero, so specialization restarts from real
        // inputs rather than the prepared choices. The local copy is then reloaded to match.
        if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
            resetAOT_();
            stateValue_ = state_;
        }

        // Only a boxed Byte can be stored. Any other value type ends at the exception at the
        // bottom.
        if (valueValue instanceof Byte) {
            byte valueCast0_;
            valueCast0_ = (byte) valueValue;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressCast1_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(addressCast1_)) {
                    // The bit is recorded before doOp runs, so even if this store throws, later
                    // calls use the fast native path.
                    this.state_ = stateValue_ = stateValue_ | 0b10 /* add-active doOp(LLVMNativePointer, byte) */;
                    doOp(addressCast1_, valueCast0_);
                    return;
                }
                if (isAutoDerefHandle(addressCast1_)) {
                    // Each handle-path node is created, inserted under this node, checked to be
                    // non-null, fenced and only then written to its field. Bit 0b100 is set after
                    // both fields, so a thread that sees the bit normally also sees both nodes.
                    LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = (LLVMDerefHandleGetReceiverNode) this.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(doOpDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The store-store fence orders the writes that set up the inserted node before
                    // the write that publishes it. Another thread reading the field therefore does
                    // not see a half-built node.
                    VarHandle.storeStoreFence();
                    this.opDerefHandle_getReceiver_ = doOpDerefHandle_getReceiver__;
                    // A dispatched library with a limit of 3 serves whatever receivers the handles
                    // resolve to, because one handle-store site can reach different managed
                    // objects.
                    LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite__ = (LLVMManagedWriteLibrary) this.insert((LLVM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                    Objects.requireNonNull(doOpDerefHandle_nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.opDerefHandle_nativeWrite_ = doOpDerefHandle_nativeWrite__;
                    // Both handle-path fields are already set when this bit is written, which is
                    // what the null checks on the fast paths rely on.
                    this.state_ = stateValue_ = stateValue_ | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                    LLVMI8StoreNode.doOpDerefHandle(addressCast1_, valueCast0_, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite__);
                    return;
                }
            }
            // Managed addresses try the cached library list first, unless the node has already
            // switched to the uncached boundary form.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressCast2_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                // Once bit 0b10000 is set the list is never rebuilt, and every managed receiver
                // goes straight to the uncached store below.
                if ((stateValue_ & 0b10000) == 0 /* is-not-active opManagedBoundary(LLVMManagedPointer, byte) */) {
                    // Retry loop for the compare-and-set. Each round re-reads the list head, so an
                    // entry just added by another thread is found instead of duplicated.
                    while (true) {
                        int managedLibrary_limit = 0;
                        // A volatile read of the head pairs with the compare-and-set below, so the
                        // expected value it uses is current.
                        ManagedCacheEntry s0_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ManagedCacheEntry managedLibrary_cache = s0_;
                        while (s0_ != null) {
                            if (s0_.nativeWrite_.accepts(addressCast2_.getObject())) {
                                break;
                            }
                            // managedLibrary_limit counts the entries that rejected the pointee.
                            // With two rejecting entries it ends at 2, which is below 3, so a
                            // third entry may be added.
                            managedLibrary_limit++;
                            s0_ = s0_.next_;
                        }
                        // A new entry is added only when no entry accepted and fewer than three
                        // exist. With three rejecting entries s0_ stays null and control leaves
                        // the loop for the uncached path.
                        if (s0_ == null && managedLibrary_limit < 3) {
                            // The new entry links to the old head and so becomes the first entry
                            // the fast path checks.
                            s0_ = this.insert(new ManagedCacheEntry(managedLibrary_cache));
                            // The library is created for this exact pointee object, so its accepts
                            // check matches later receivers of the same kind.
                            LLVMManagedWriteLibrary nativeWrite__ = (s0_.insert((LLVM_MANAGED_WRITE_LIBRARY_.create(addressCast2_.getObject()))));
                            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.nativeWrite_ = nativeWrite__;
                            // another thread changed the cache concurrently: retry
                            if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, managedLibrary_cache, s0_)) {
                                // The compare-and-set failed because the head changed. The new
                                // entry is discarded and the search starts again on the current
                                // list.
                                continue;
                            }
                            // The bit is set only after the entry is published, so this call never
                            // leaves bit 0b1000 visible with an empty list.
                            this.state_ = stateValue_ = stateValue_ | 0b1000 /* add-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */;
                        }
                        // s0_ is either the existing entry that accepted or the one just added;
                        // either way its library performs the store.
                        if (s0_ != null) {
                            LLVMI8StoreNode.doOpManaged(addressCast2_, valueCast0_, s0_.nativeWrite_);
                            return;
                        }
                        // The cache is full and nothing matched, so control falls through to the
                        // uncached form.
                        break;
                    }
                }
                // Switching to the uncached form: from now on the uncached library handles every
                // managed receiver, so the cached list is no longer needed.
                LLVMManagedWriteLibrary writeLib_ = null;
                EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
                // This node becomes the current encapsulating node while the uncached library
                // runs, so library code that needs a location finds this node. The previous node
                // is restored in finally, also when the store throws.
                Node encapsulatingNode = encapsulatingRef.set(this);
                try {
                    writeLib_ = LLVM_MANAGED_WRITE_LIBRARY_.getUncached(addressCast2_.getObject());
                    {
                        // The list is dropped and bit 0b1000 cleared while 0b10000 is added, so
                        // the boundary specialization replaces the cached one. For example, state
                        // 0b01010 becomes 0b10010.
                        this.opManaged0_cache = null;
                        stateValue_ = (stateValue_ & 0b11111111111111111111111111110111) /* remove-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */;
                        this.state_ = stateValue_ = stateValue_ | 0b10000 /* add-active opManagedBoundary(LLVMManagedPointer, byte) */;
                        LLVMI8StoreNode.doOpManaged(addressCast2_, valueCast0_, writeLib_);
                    }
                } finally {
                    encapsulatingRef.set(encapsulatingNode);
                }
                return;
            }
        }
        // Nothing matched: the value was not a Byte, or the address was neither native nor
        // managed. The exception carries both children and both values for the error report.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, addressValue, valueValue);
    }

    /**
     * Body of the uncached managed specialization. It sits behind a TruffleBoundary so compiled
     * code calls it rather than inlining the uncached library dispatch. It looks up an uncached
     * library on every call, so it handles any receiver kind without growing a cache.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManagedBoundary(LLVMManagedPointer addressCast2_, byte valueCast0_) {
        LLVMManagedWriteLibrary writeLib_ = null;
        EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode = encapsulatingRef.set(this);
        try {
            writeLib_ = LLVM_MANAGED_WRITE_LIBRARY_.getUncached(addressCast2_.getObject());
            LLVMI8StoreNode.doOpManaged(addressCast2_, valueCast0_, writeLib_);
        } finally {
            encapsulatingRef.set(encapsulatingNode);
        }
    }

    /**
     * Entry for callers that have already evaluated the address and value. It runs the same
     * ordered checks as execute but first requires the value to be a boxed Byte; otherwise it
     * respecializes, which ends in UnsupportedSpecializationException.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        int stateValue_ = state_;
        if (CompilerDirectives.inInterpreter()) {
            if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
                executeAndSpecialize(addressValue, valueValue);
                return;
            }
        }
        if ((stateValue_ & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, byte) */) {
            // A value that is not a Byte skips every specialization and reaches
            // executeAndSpecialize, which throws for it.
            if (valueValue instanceof Byte) {
                byte valueCast0_;
                valueCast0_ = (byte) valueValue;
                if ((stateValue_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressCast1_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                    if ((stateValue_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, byte) */) {
                        if (!isAutoDerefHandle(addressCast1_)) {
                            doOp(addressCast1_, valueCast0_);
                            return;
                        }
                    }
                    if ((stateValue_ & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = this.opDerefHandle_getReceiver_;
                        LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite_ = this.opDerefHandle_nativeWrite_;
                        if (doOpDerefHandle_getReceiver__ != null && doOpDerefHandle_nativeWrite_ != null) {
                            if (isAutoDerefHandle(addressCast1_)) {
                                LLVMI8StoreNode.doOpDerefHandle(addressCast1_, valueCast0_, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite_);
                                return;
                            }
                        }
                    }
                }
                if ((stateValue_ & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, byte) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressCast2_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                    if ((stateValue_ & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                        ManagedCacheEntry s0_ = this.opManaged0_cache;
                        while (s0_ != null) {
                            if (s0_.nativeWrite_.accepts(addressCast2_.getObject())) {
                                LLVMI8StoreNode.doOpManaged(addressCast2_, valueCast0_, s0_.nativeWrite_);
                                return;
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((stateValue_ & 0b10000) != 0 /* is-active opManagedBoundary(LLVMManagedPointer, byte) */) {
                        opManagedBoundary(addressCast2_, valueCast0_);
                        return;
                    }
                }
            }
        }
        // Same fallback as in execute: compiled code is dropped and the slow path decides, using
        // the arguments exactly as received.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Entry with an already unboxed byte. It matches the generic entry except that the value needs
     * no type check; the byte is boxed only when it is passed to executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, byte valueValue) {
        int stateValue_ = state_;
        if (CompilerDirectives.inInterpreter()) {
            if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
                executeAndSpecialize(addressValue, valueValue);
                return;
            }
        }
        if ((stateValue_ & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, byte) */) {
            if ((stateValue_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, byte) || doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressCast1_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                if ((stateValue_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, byte) */) {
                    if (!isAutoDerefHandle(addressCast1_)) {
                        doOp(addressCast1_, valueValue);
                        return;
                    }
                }
                if ((stateValue_ & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = this.opDerefHandle_getReceiver_;
                    LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite_ = this.opDerefHandle_nativeWrite_;
                    if (doOpDerefHandle_getReceiver__ != null && doOpDerefHandle_nativeWrite_ != null) {
                        if (isAutoDerefHandle(addressCast1_)) {
                            LLVMI8StoreNode.doOpDerefHandle(addressCast1_, valueValue, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite_);
                            return;
                        }
                    }
                }
            }
            if ((stateValue_ & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, byte) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressCast2_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                if ((stateValue_ & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, byte, LLVMManagedWriteLibrary) */) {
                    ManagedCacheEntry s0_ = this.opManaged0_cache;
                    while (s0_ != null) {
                        if (s0_.nativeWrite_.accepts(addressCast2_.getObject())) {
                            LLVMI8StoreNode.doOpManaged(addressCast2_, valueValue, s0_.nativeWrite_);
                            return;
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((stateValue_ & 0b10000) != 0 /* is-active opManagedBoundary(LLVMManagedPointer, byte) */) {
                    opManagedBoundary(addressCast2_, valueValue);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Undoes prepareForAOT. When the AOT bit is set it clears all bits and drops the handle-path
     * nodes, so the node behaves as a fresh one; otherwise it changes nothing.
     */
    private void resetAOT_() {
        int stateValue = this.state_;
        if ((stateValue & 0b1) == 0 /* is-not-active create-aot-prepared */) {
            return;
        }
        // The state is zeroed before the fields are cleared. The fast paths stop choosing the
        // handle store first, and any older snapshot that still shows bit 0b100 meets the null
        // checks.
        this.state_ = 0;
        this.opDerefHandle_getReceiver_ = null;
        this.opDerefHandle_nativeWrite_ = null;
    }

    /**
     * Switches on the plain native and handle specializations without running them. It creates the
     * handle-path nodes, prepares them recursively and then marks the node with bit 0b1. The
     * managed specializations are left off, because their cache entries depend on runtime
     * receivers. Once the node is prepared, a second call returns at once.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted into a tree, preparation must run while the calling thread
        // holds its AST lock.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = this.state_;
        if ((stateValue & 0b1) != 0 /* is-active create-aot-prepared */) {
            return;
        }
        // Bit 0b10 needs no cached data, so it is switched on at once.
        this.state_ = stateValue = stateValue | 0b10 /* add-active doOp(LLVMNativePointer, byte) */;
        // The same create, insert, null check, fence and publish steps as on the slow path build
        // the handle-path nodes.
        LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = (LLVMDerefHandleGetReceiverNode) this.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        Objects.requireNonNull(doOpDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.opDerefHandle_getReceiver_ = doOpDerefHandle_getReceiver__;
        LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite__ = (LLVMManagedWriteLibrary) this.insert((LLVM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
        Objects.requireNonNull(doOpDerefHandle_nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.opDerefHandle_nativeWrite_ = doOpDerefHandle_nativeWrite__;
        // The receiver node is prepared recursively; the cast expects it to support AOT
        // preparation. The library is prepared only when it supports it.
        assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, (/* recursion */1));
        ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
        if (this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, (/* recursion */1));
            ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
        }
        // Bit 0b100 is set only after both nodes exist and are prepared, and the AOT bit is set
        // last, so a fresh node ends with state 0b00111.
        this.state_ = stateValue = stateValue | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
        this.state_ = stateValue = stateValue | 0b1 /* add create-aot-prepared */;
    }

    /**
     * Factory for the tree form; it always returns a new node.
     */
    @NeverDefault
    public static LLVMI8StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI8StoreNodeGen(address, value);
    }

    /**
     * Atomic accessor for opManaged0_cache. Specialization uses it for the volatile read and the
     * compare-and-set of the list head.
     */
    static final InlineSupport.ReferenceField<ManagedCacheEntry> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", ManagedCacheEntry.class);

    /**
     * One link of the managed list: a write library bound to one kind of pointee, plus the next,
     * older entry. DenyReplace keeps the entry from being replaced in the tree.
     */
    @GeneratedBy(LLVMI8StoreNode.class)
    @DenyReplace
    private static final class ManagedCacheEntry extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child ManagedCacheEntry next_;
        /**
         * Set once, right after the entry is created and before the compare-and-set publishes it.
         */
        @Child LLVMManagedWriteLibrary nativeWrite_;

        ManagedCacheEntry(ManagedCacheEntry next_) {
            this.next_ = next_;
        }
    }

    /**
     * The same specialization scheme for a store at a target plus a long offset. It has target,
     * offset and value children, the same five state bits, handle-path fields and managed list,
     * and an uncached singleton for use outside a tree. Execution can start from an evaluated
     * target and offset with the value still to evaluate, or from all three values.
     */
    @GeneratedBy(LLVMI8StoreNode.LLVMI8OffsetStoreNode.class)
    public static final class LLVMI8OffsetStoreNodeGen extends LLVMI8OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Stateless singleton returned by getUncached. It re-checks the argument types on every
         * call instead of keeping state.
         */
        private static final Uncached UNCACHED = new Uncached();

        @Node.Child
        private LLVMExpressionNode target_;
        @Node.Child
        private LLVMExpressionNode offset_;
        /**
         * Evaluated only by executeWithTarget(VirtualFrame, ...), which asks it for an I8 first.
         */
        @Node.Child
        private LLVMExpressionNode value_;
        /**
         * Same bit layout as the outer node's state_: 0b1 AOT-prepared, 0b10 native, 0b100 handle,
         * 0b1000 cached managed, 0b10000 boundary managed.
         */
        @CompilerDirectives.CompilationFinal
        private int state_;
        @Node.Child
        private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Node.Child
        private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
        /**
         * Head of a list with at most ManagedCacheEntry.LIMIT entries, swapped atomically through
         * this class's own OP_MANAGED0_CACHE_UPDATER.
         */
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private ManagedCacheEntry opManaged0_cache;

        /**
         * The state starts at zero, so the first call of any cached entry method respecializes.
         */
        private LLVMI8OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        /**
         * Entry for an evaluated target and offset with a value of unknown type. Only a boxed Byte
         * matches any specialization, and the offset is passed unchanged to whichever one applies.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int stateValue_ = state_;
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
                    executeAndSpecialize(targetValue, offsetValue, valueValue);
                    return;
                }
            }
            if ((stateValue_ & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, long, byte) */) {
                if (valueValue instanceof Byte) {
                    byte valueCast0_;
                    valueCast0_ = (byte) valueValue;
                    // The native cases run only when bit 0b10 or 0b100 is set and the target is
                    // native. The same isAutoDerefHandle split then picks the plain or handle
                    // store.
                    if ((stateValue_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetCast2_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                        if ((stateValue_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, byte) */) {
                            if (!isAutoDerefHandle(targetCast2_)) {
                                doOp(targetCast2_, offsetValue, valueCast0_);
                                return;
                            }
                        }
                        if ((stateValue_ & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                            LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = this.opDerefHandle_getReceiver_;
                            LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite_ = this.opDerefHandle_nativeWrite_;
                            if (doOpDerefHandle_getReceiver__ != null && doOpDerefHandle_nativeWrite_ != null) {
                                if (isAutoDerefHandle(targetCast2_)) {
                                    LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetCast2_, offsetValue, valueCast0_, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                    if ((stateValue_ & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, long, byte) */ && LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetCast3_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                        if ((stateValue_ & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                            // Walks the list in order, newest first, until an entry accepts the
                            // pointee. If none does and bit 0b10000 is off, control respecializes,
                            // which may add an entry.
                            ManagedCacheEntry s0_ = this.opManaged0_cache;
                            while (s0_ != null) {
                                if (s0_.nativeWrite_.accepts(targetCast3_.getObject())) {
                                    LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast3_, offsetValue, valueCast0_, s0_.nativeWrite_);
                                    return;
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        if ((stateValue_ & 0b10000) != 0 /* is-active opManagedBoundary(LLVMManagedPointer, long, byte) */) {
                            opManagedBoundary(targetCast3_, offsetValue, valueCast0_);
                            return;
                        }
                    }
                }
            }
            // No active case fitted. The long offset is boxed into a Long when passed to the slow
            // path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Offset form of the slow path. The offset arrives boxed and must be a Long, the value a
         * Byte, and then the same order of native, handle, cached managed and boundary managed
         * applies. For example, a managed target, offset 8L and value (byte) 1 on a fresh node add
         * the first list entry and set bit 0b1000.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int stateValue_ = state_;
            if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
                resetAOT_();
                stateValue_ = state_;
            }

            // The entry methods pass a long offset, so here it arrives as a Long. Any other boxed
            // type skips every case and reaches the exception.
            if (offsetValue instanceof Long) {
                long offsetCast1_;
                offsetCast1_ = (long) offsetValue;
                if (valueValue instanceof Byte) {
                    byte valueCast0_;
                    valueCast0_ = (byte) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetCast2_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetCast2_)) {
                            // The bit is recorded before the offset store runs, so it stays set
                            // even if the store throws.
                            this.state_ = stateValue_ = stateValue_ | 0b10 /* add-active doOp(LLVMNativePointer, long, byte) */;
                            doOp(targetCast2_, offsetCast1_, valueCast0_);
                            return;
                        }
                        if (isAutoDerefHandle(targetCast2_)) {
                            // The handle-path nodes are built as in the outer node: insert, null
                            // check, fence, publish, and then bit 0b100.
                            LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = (LLVMDerefHandleGetReceiverNode) this.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            Objects.requireNonNull(doOpDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_getReceiver_ = doOpDerefHandle_getReceiver__;
                            LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite__ = (LLVMManagedWriteLibrary) this.insert((LLVM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                            Objects.requireNonNull(doOpDerefHandle_nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_nativeWrite_ = doOpDerefHandle_nativeWrite__;
                            this.state_ = stateValue_ = stateValue_ | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                            LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetCast2_, offsetCast1_, valueCast0_, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite__);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetCast3_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                        if ((stateValue_ & 0b10000) == 0 /* is-not-active opManagedBoundary(LLVMManagedPointer, long, byte) */) {
                            while (true) {
                                int managedLibrary_limit = 0;
                                // Volatile read of the head, paired with the compare-and-set
                                // below. Each retry re-reads it, so an entry added concurrently is
                                // found and reused.
                                ManagedCacheEntry s0_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                ManagedCacheEntry managedLibrary_cache = s0_;
                                while (s0_ != null) {
                                    if (s0_.nativeWrite_.accepts(targetCast3_.getObject())) {
                                        break;
                                    }
                                    managedLibrary_limit++;
                                    s0_ = s0_.next_;
                                }
                                // The same cap as in the outer node, here named
                                // ManagedCacheEntry.LIMIT (3). With three rejecting entries,
                                // control moves on to the uncached form.
                                if (s0_ == null && managedLibrary_limit < ManagedCacheEntry.LIMIT) {
                                    s0_ = this.insert(new ManagedCacheEntry(managedLibrary_cache));
                                    LLVMManagedWriteLibrary nativeWrite__ = (s0_.insert((LLVM_MANAGED_WRITE_LIBRARY_.create(targetCast3_.getObject()))));
                                    Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.nativeWrite_ = nativeWrite__;
                                    // another thread changed the cache concurrently: retry
                                    if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, managedLibrary_cache, s0_)) {
                                        // Another thread changed the head first. The new entry is
                                        // discarded and the search runs again on the current list.
                                        continue;
                                    }
                                    // Set only after the entry is published, so the fast path
                                    // never sees this bit with an empty list from this call.
                                    this.state_ = stateValue_ = stateValue_ | 0b1000 /* add-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */;
                                }
                                if (s0_ != null) {
                                    LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast3_, offsetCast1_, valueCast0_, s0_.nativeWrite_);
                                    return;
                                }
                                break;
                            }
                        }
                        LLVMManagedWriteLibrary writeLib_ = null;
                        EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
                        // This node is the encapsulating node while the uncached library runs, and
                        // the previous one is restored in finally.
                        Node encapsulatingNode = encapsulatingRef.set(this);
                        try {
                            writeLib_ = LLVM_MANAGED_WRITE_LIBRARY_.getUncached(targetCast3_.getObject());
                            {
                                this.opManaged0_cache = null;
                                // Clearing 0b1000 while adding 0b10000 turns, for example, state
                                // 0b01010 into 0b10010. After that the fast paths send every
                                // managed target to the boundary method.
                                stateValue_ = (stateValue_ & 0b11111111111111111111111111110111) /* remove-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */;
                                this.state_ = stateValue_ = stateValue_ | 0b10000 /* add-active opManagedBoundary(LLVMManagedPointer, long, byte) */;
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast3_, offsetCast1_, valueCast0_, writeLib_);
                            }
                        } finally {
                            encapsulatingRef.set(encapsulatingNode);
                        }
                        return;
                    }
                }
            }
            // Nothing matched. The exception lists all three children and the three boxed
            // arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
        }

        /**
         * Uncached managed store with an offset, kept behind a TruffleBoundary. It looks up a
         * library for each call, so any receiver kind works without a cache.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManagedBoundary(LLVMManagedPointer targetCast1_, long offsetCast2_, byte valueCast4_) {
            LLVMManagedWriteLibrary writeLib_ = null;
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode = encapsulatingRef.set(this);
            try {
                writeLib_ = LLVM_MANAGED_WRITE_LIBRARY_.getUncached(targetCast1_.getObject());
                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast1_, offsetCast2_, valueCast4_, writeLib_);
            } finally {
                encapsulatingRef.set(encapsulatingNode);
            }
        }

        /**
         * Evaluates only the value child; the target and offset come from the caller. A result
         * that is not a byte drops compiled code and respecializes with the boxed result.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int stateValue_ = state_;
            byte valueValue_;
            try {
                valueValue_ = value_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            // An AOT-prepared node in the interpreter resets its prepared state and specializes
            // from the real arguments.
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
                    executeAndSpecialize(targetValue, offsetValue, valueValue_);
                    return;
                }
            }
            if ((stateValue_ & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, long, byte) */) {
                if ((stateValue_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetCast2_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                    if ((stateValue_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, byte) */) {
                        if (!isAutoDerefHandle(targetCast2_)) {
                            doOp(targetCast2_, offsetValue, valueValue_);
                            return;
                        }
                    }
                    if ((stateValue_ & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = this.opDerefHandle_getReceiver_;
                        LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite_ = this.opDerefHandle_nativeWrite_;
                        if (doOpDerefHandle_getReceiver__ != null && doOpDerefHandle_nativeWrite_ != null) {
                            if (isAutoDerefHandle(targetCast2_)) {
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetCast2_, offsetValue, valueValue_, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite_);
                                return;
                            }
                        }
                    }
                }
                if ((stateValue_ & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, long, byte) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetCast3_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                    if ((stateValue_ & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        ManagedCacheEntry s0_ = this.opManaged0_cache;
                        while (s0_ != null) {
                            if (s0_.nativeWrite_.accepts(targetCast3_.getObject())) {
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast3_, offsetValue, valueValue_, s0_.nativeWrite_);
                                return;
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((stateValue_ & 0b10000) != 0 /* is-active opManagedBoundary(LLVMManagedPointer, long, byte) */) {
                        opManagedBoundary(targetCast3_, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue_);
        }

        /**
         * Entry with all three values already typed. It skips the value type check and boxes the
         * arguments only on the slow path.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, byte valueValue) {
            int stateValue_ = state_;
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue_ & 0b1) != 0 /* is-active create-aot-prepared */) {
                    executeAndSpecialize(targetValue, offsetValue, valueValue);
                    return;
                }
            }
            if ((stateValue_ & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, long, byte) */) {
                if ((stateValue_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, byte) || doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetCast2_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                    if ((stateValue_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, byte) */) {
                        if (!isAutoDerefHandle(targetCast2_)) {
                            doOp(targetCast2_, offsetValue, valueValue);
                            return;
                        }
                    }
                    if ((stateValue_ & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = this.opDerefHandle_getReceiver_;
                        LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite_ = this.opDerefHandle_nativeWrite_;
                        if (doOpDerefHandle_getReceiver__ != null && doOpDerefHandle_nativeWrite_ != null) {
                            if (isAutoDerefHandle(targetCast2_)) {
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetCast2_, offsetValue, valueValue, doOpDerefHandle_getReceiver__, doOpDerefHandle_nativeWrite_);
                                return;
                            }
                        }
                    }
                }
                if ((stateValue_ & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) || opManagedBoundary(LLVMManagedPointer, long, byte) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetCast3_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                    if ((stateValue_ & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, byte, LLVMManagedWriteLibrary) */) {
                        ManagedCacheEntry s0_ = this.opManaged0_cache;
                        while (s0_ != null) {
                            if (s0_.nativeWrite_.accepts(targetCast3_.getObject())) {
                                LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast3_, offsetValue, valueValue, s0_.nativeWrite_);
                                return;
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((stateValue_ & 0b10000) != 0 /* is-active opManagedBoundary(LLVMManagedPointer, long, byte) */) {
                        opManagedBoundary(targetCast3_, offsetValue, valueValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Offset form of the AOT reset. It zeroes the state before dropping the handle-path nodes,
         * and does nothing unless bit 0b1 is set.
         */
        private void resetAOT_() {
            int stateValue = this.state_;
            if ((stateValue & 0b1) == 0 /* is-not-active create-aot-prepared */) {
                return;
            }
            this.state_ = 0;
            this.opDerefHandle_getReceiver_ = null;
            this.opDerefHandle_nativeWrite_ = null;
        }

        /**
         * Switches on the native and handle specializations for AOT, prepares the handle-path
         * nodes recursively and sets bit 0b1 last. A prepared node returns at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = this.state_;
            if ((stateValue & 0b1) != 0 /* is-active create-aot-prepared */) {
                return;
            }
            this.state_ = stateValue = stateValue | 0b10 /* add-active doOp(LLVMNativePointer, long, byte) */;
            LLVMDerefHandleGetReceiverNode doOpDerefHandle_getReceiver__ = (LLVMDerefHandleGetReceiverNode) this.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(doOpDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_getReceiver_ = doOpDerefHandle_getReceiver__;
            LLVMManagedWriteLibrary doOpDerefHandle_nativeWrite__ = (LLVMManagedWriteLibrary) this.insert((LLVM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
            Objects.requireNonNull(doOpDerefHandle_nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_nativeWrite_ = doOpDerefHandle_nativeWrite__;
            assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, (/* recursion */1));
            ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
            if (this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, (/* recursion */1));
                ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
            }
            // A fresh node ends with state 0b00111; the managed bits stay off until runtime
            // receivers are seen.
            this.state_ = stateValue = stateValue | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, long, byte, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
            this.state_ = stateValue = stateValue | 0b1 /* add create-aot-prepared */;
        }

        /**
         * Factory for the tree form with the three children; it always returns a new node.
         */
        @NeverDefault
        public static LLVMI8StoreNode.LLVMI8OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI8OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared uncached instance, for callers that store without owning a node in a
         * tree.
         */
        @NeverDefault
        public static LLVMI8StoreNode.LLVMI8OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Builds the exception off the compiled path. The child array is null because the uncached
         * node has no children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedGeneric(Node thisNode, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(thisNode, null, targetValue, offsetValue, valueValue);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedPrimitive(Node thisNode, Object targetValue, long offsetValue, byte valueValue) {
            return new UnsupportedSpecializationException(thisNode, null, targetValue, offsetValue, valueValue);
        }

        /**
         * Atomic accessor for this class's own list head, separate from the outer node's.
         */
        static final InlineSupport.ReferenceField<ManagedCacheEntry> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", ManagedCacheEntry.class);

        /**
         * List entry for the offset store: a library for one receiver kind plus the older entry.
         * LIMIT bounds the list length during specialization.
         */
        @GeneratedBy(LLVMI8StoreNode.LLVMI8OffsetStoreNode.class)
        @DenyReplace
        private static final class ManagedCacheEntry extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Most entries the list may hold; past this, managed stores switch to the uncached
             * library.
             */
            static final int LIMIT = 3;

            @Child ManagedCacheEntry next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            ManagedCacheEntry(ManagedCacheEntry next_) {
                this.next_ = next_;
            }
        }

        /**
         * Uncached form of the offset store. It keeps no state, picks the case on every call from
         * the argument types, and gets libraries and the receiver resolver as uncached instances.
         */
        @GeneratedBy(LLVMI8StoreNode.LLVMI8OffsetStoreNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI8OffsetStoreNode implements UnadoptableNode {

            /**
             * The value must be a Byte; then native targets are split by isAutoDerefHandle and
             * managed targets are stored through an uncached library for their pointee.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof Byte) {
                    byte valueCast2_;
                    valueCast2_ = (byte) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetCast0_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetCast0_)) {
                            doOp(targetCast0_, offsetValue, valueCast2_);
                            return;
                        }
                        if (isAutoDerefHandle(targetCast0_)) {
                            // Handle stores use the uncached receiver resolver and the uncached
                            // library without a receiver argument.
                            LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetCast0_, offsetValue, valueCast2_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVM_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetCast1_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                        // The uncached library is looked up for this call's pointee.
                        LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast1_, offsetValue, valueCast2_, LLVM_MANAGED_WRITE_LIBRARY_.getUncached(targetCast1_.getObject()));
                        return;
                    }
                }
                // Neither pointer kind matched, or the value was not a Byte; the exception is
                // built behind a boundary.
                throw newUnsupportedGeneric(this, targetValue, offsetValue, valueValue);
            }

            /**
             * This form has no children to evaluate the value with, so the frame-based entry
             * always fails at once.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            /**
             * Typed form of the uncached store. It follows the same case order without the value
             * check.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, byte valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetCast0_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                    if (!isAutoDerefHandle(targetCast0_)) {
                        doOp(targetCast0_, offsetValue, valueValue);
                        return;
                    }
                    if (isAutoDerefHandle(targetCast0_)) {
                        LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpDerefHandle(targetCast0_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVM_MANAGED_WRITE_LIBRARY_.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetCast1_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                    LLVMI8StoreNode.LLVMI8OffsetStoreNode.doOpManaged(targetCast1_, offsetValue, valueValue, LLVM_MANAGED_WRITE_LIBRARY_.getUncached(targetCast1_.getObject()));
                    return;
                }
                // The target was neither native nor managed.
                throw newUnsupportedPrimitive(this, targetValue, offsetValue, valueValue);
            }

        }
    }
}
