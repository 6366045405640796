/*
 * Stores an LLVMIVarBit value through a pointer, choosing among four store paths and recording the
 * ones it has seen in a bit set, so later calls test only those. Each fast entry point reads
 * stateBits once and casts the value through the recorded implicit cast types. It then dispatches
 * to doOp for plain native pointers, to doOpDerefHandle for native pointers that are auto-deref
 * handles, or to doOpManaged for managed pointers, using either a short chain of cached library
 * nodes or an uncached library. Any miss invalidates compiled code and goes to
 * executeAndSpecialize, which adds the matching path under the node lock and then runs it. The
 * nested offset node repeats this scheme for stores at a target pointer plus a long offset.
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMIVarBitStoreNode.class)
public final class LLVMIVarBitStoreNodeGen extends LLVMIVarBitStoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the class. create(receiver) yields a library instance tied to one kind of
     * receiver, which the cache chain uses, while getUncached(receiver) yields the generic
     * dispatch used after the cache is given up.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Child expressions that execute(VirtualFrame) evaluates to get the address and the value;
     * both are also named as the failing children when no store path fits.
     */
    @Node.Child private LLVMExpressionNode addressNode;
    @Node.Child private LLVMExpressionNode valueNode;
    /*
     * Bit 0: prepared for AOT; bits 1-4: active specializations (doOp, doOpDerefHandle, cached
     * doOpManaged, uncached doOpManaged); bits 5-7: implicit cast type of the stored value.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set means the cached doOpManaged path is excluded: executeAndSpecialize then sees
     * exclude != 0 and goes straight to the uncached library for every managed pointer. In the
     * code shown, only resetAot clears it.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Inserted only when doOpDerefHandle is activated or during AOT preparation, and in both cases
     * only when isRecursive is false; both children are handed to
     * LLVMIVarBitStoreNode.doOpDerefHandle, with derefHandleStore built by createRecursive.
     */
    @Node.Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
    @Node.Child private LLVMIVarBitStoreNode derefHandleStore;

    /**
     * Head of a singly linked chain of at most three entries, newest first. Fast paths read it
     * without the lock while executeAndSpecialize may prepend to it, which is why each new entry
     * is filled before it is published.
     */
    @Node.Child private ManagedCacheEntry managedCache;

    /**
     * Used by the two-argument create factory; the recursion flag is left to the superclass's
     * default constructor.
     */
    private LLVMIVarBitStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Used by the three-argument create factory. The isRecursive value set here decides whether
     * doOpDerefHandle can ever be activated on this node.
     */
    private LLVMIVarBitStoreNodeGen(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        super(isRecursive);
        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Fast path for callers that have already evaluated address and value. Paths are tried in a
     * fixed order (doOp, doOpDerefHandle, cached doOpManaged, uncached doOpManaged), and the first
     * one whose state bit is set and whose guard holds performs the store and returns. ExplodeLoop
     * unrolls the cache walk in compiled code, and that walk is bounded because the chain never
     * exceeds three entries.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(Object addressValue, Object value) {
        // The volatile state is read once, so all checks below see one snapshot; being
        // CompilationFinal, it is folded as a constant in compiled code.
        int state = stateBits;
        // AOT preparation turns paths on without real arguments. In the interpreter, such a node
        // first goes through executeAndSpecialize, which wipes that speculative state with
        // resetAot and rebuilds it from the actual arguments.
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */)) {
            executeAndSpecialize(addressValue, value);
            return;
        }
        // Bits 1-4 are the four store paths. If none is set, the node has never specialized and
        // drops to the slow path at the bottom.
        if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged */) {
            // Bits 5-7 are the set of implicit cast types recorded so far, and the value must
            // convert under one of them. For example, with only bit 5 set, (state & 0b11100000)
            // >>> 5 gives 0b001, so only that one cast type is accepted.
            if (LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value)) {
                LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value);
                // A native pointer that fits neither native path also fails the managed test
                // below, so it ends in respecialization.
                if (((state & 0b110)) != 0 /* is-active doOp || doOpDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValueNativePointer = LLVMTypes.asNativePointer(addressValue);
                    // doOp takes only pointers that are not auto-deref handles. A handle reaching
                    // a node where only doOp is active misses here and later triggers
                    // specialization of doOpDerefHandle.
                    if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValueNativePointer)) {
                        doOp(addressValueNativePointer, ivarValueImplicitBase);
                        return;
                    }
                    if ((state & 0b100) != 0 /* is-active doOpDerefHandle */) {
                        // doOpDerefHandle is activated only when isRecursive is false, both here
                        // and in prepareForAOT, so a recursive store node never reaches this
                        // branch.
                        assert !isRecursive;
                        // The handle test is repeated because this branch is also reached when
                        // doOp is inactive and its guard was never evaluated.
                        if (isAutoDerefHandle(addressValueNativePointer)) {
                            LLVMIVarBitStoreNode.doOpDerefHandle(addressValueNativePointer, ivarValueImplicitBase, this.derefHandleReceiver, this.derefHandleStore);
                            return;
                        }
                    }
                }
                // Managed pointers try the cached chain and then the uncached library. The two
                // bits are never set together: before the cache overflows the uncached bit is
                // unset, and the overflow step clears the cached bit as it sets the uncached one.
                if (((state & 0b11000)) != 0 /* is-active cached doOpManaged || uncached doOpManaged */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);
                    if ((state & 0b1000) != 0 /* is-active cached doOpManaged */) {
                        ManagedCacheEntry s1_ = this.managedCache;
                        // Walks the chain newest first and uses the first library whose accepts()
                        // takes the pointer's object. With no match and the uncached path
                        // inactive, control reaches respecialization, which may add an entry.
                        while (s1_ != null) {
                            if (s1_.nativeWrite.accepts(addressValueManaged.getObject())) {
                                LLVMIVarBitStoreNode.doOpManaged(addressValueManaged, ivarValueImplicitBase, s1_.nativeWrite);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active uncached doOpManaged */) {
                        // The uncached lookup and store run behind a TruffleBoundary, so the
                        // generic library dispatch is not inlined into compiled code.
                        managedBoundary(state, addressValueManaged, ivarValueImplicitBase);
                        return;
                    }
                }
            }
        }
        // Nothing matched. Compiled code that assumed the current state is discarded, then the
        // node specializes in the interpreter with the arguments already computed, so nothing is
        // evaluated twice.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value);
    }

    /**
     * Looks up the uncached write library for the pointer's object and stores through it while
     * this node is set as the encapsulating node, so uncached library code has a node to attribute
     * its work to. The previous encapsulating node is restored in finally, even if the store
     * throws.
     */
    @TruffleBoundary
    private void managedBoundary(int state, LLVMManagedPointer addressValueManaged, LLVMIVarBit ivarValueImplicitBase) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            LLVMManagedWriteLibrary managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValueManaged.getObject());
            LLVMIVarBitStoreNode.doOpManaged(addressValueManaged, ivarValueImplicitBase, managedWriteUncached);
        } finally {
            encapsulatingNode_.set(prev_);
        }
    }

    /**
     * Entry point for callers that already hold a managed pointer and an LLVMIVarBit, so only the
     * two managed paths are checked. A node that has only native paths active respecializes here,
     * which adds the cached managed path. The value still passes the recorded implicit cast check.
     */
    @ExplodeLoop
    @Override
    protected void executeWithTarget(LLVMManagedPointer addressValue, LLVMIVarBit value) {
        int state = stateBits;
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */)) {
            executeAndSpecialize(addressValue, value);
            return;
        }
        // Only the managed bits matter for this entry point; with neither set, the call falls to
        // specialization.
        if (((state & 0b11000)) != 0 /* is-active cached doOpManaged || uncached doOpManaged */) {
            if (LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value)) {
                LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value);
                if ((state & 0b1000) != 0 /* is-active cached doOpManaged */) {
                    // Same newest-first walk as in executeWithTarget(Object, Object), matching on
                    // the pointer's object.
                    ManagedCacheEntry s1 = this.managedCache;
                    while (s1 != null) {
                        if (s1.nativeWrite.accepts(addressValue.getObject())) {
                            LLVMIVarBitStoreNode.doOpManaged(addressValue, ivarValueImplicitBase, s1.nativeWrite);
                            return;
                        }
                        s1 = s1.next;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active uncached doOpManaged */) {
                    managedBoundaryFromTarget(state, addressValue, ivarValueImplicitBase);
                    return;
                }
            }
        }
        // A miss on this typed path also invalidates and specializes, passing the typed arguments
        // as plain objects.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value);
    }

    /**
     * Boundary used by the managed-pointer entry point; it registers the encapsulating node the
     * same way as managedBoundary and restores it afterwards.
     */
    @TruffleBoundary
    private void managedBoundaryFromTarget(int state, LLVMManagedPointer addressValue, LLVMIVarBit ivarValueImplicitBase) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            LLVMManagedWriteLibrary managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValue.getObject());
            LLVMIVarBitStoreNode.doOpManaged(addressValue, ivarValueImplicitBase, managedWriteUncached);
        } finally {
            encapsulatingNode_.set(prev_);
        }
    }

    /**
     * Frame entry point. It evaluates the address and then the value, in that order and before any
     * state check, so each child runs once per call even when the call ends in
     * executeAndSpecialize, which takes the results instead of re-evaluating. After that, dispatch
     * matches executeWithTarget(Object, Object).
     */
    @ExplodeLoop
    @Override
    public void execute(VirtualFrame frameValue) {
        int state = stateBits;
        Object addressValue = this.addressNode.executeGeneric(frameValue);
        Object value = this.valueNode.executeGeneric(frameValue);
        // The children have already run, so even an AOT-prepared node in the interpreter
        // specializes on real values here.
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */)) {
            executeAndSpecialize(addressValue, value);
            return;
        }
        if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged */) {
            if (LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value)) {
                LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value);
                if (((state & 0b110)) != 0 /* is-active doOp || doOpDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValueNativePointer = LLVMTypes.asNativePointer(addressValue);
                    if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValueNativePointer)) {
                        doOp(addressValueNativePointer, ivarValueImplicitBase);
                        return;
                    }
                    if ((state & 0b100) != 0 /* is-active doOpDerefHandle */) {
                        assert !isRecursive;
                        if (isAutoDerefHandle(addressValueNativePointer)) {
                            LLVMIVarBitStoreNode.doOpDerefHandle(addressValueNativePointer, ivarValueImplicitBase, this.derefHandleReceiver, this.derefHandleStore);
                            return;
                        }
                    }
                }
                if (((state & 0b11000)) != 0 /* is-active cached doOpManaged || uncached doOpManaged */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);
                    if ((state & 0b1000) != 0 /* is-active cached doOpManaged */) {
                        // Cache walk for the frame path; a library that accepts the object
                        // performs the store directly, with no boundary.
                        ManagedCacheEntry s1_ = this.managedCache;
                        while (s1_ != null) {
                            if (s1_.nativeWrite.accepts(addressValueManaged.getObject())) {
                                LLVMIVarBitStoreNode.doOpManaged(addressValueManaged, ivarValueImplicitBase, s1_.nativeWrite);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active uncached doOpManaged */) {
                        managedBoundaryFromFrame(state, addressValueManaged, ivarValueImplicitBase);
                        return;
                    }
                }
            }
        }
        // On a miss, the values computed at the top of this method are handed to the slow path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value);
    }

    /**
     * Boundary used by the frame entry point, with the same set-and-restore of the encapsulating
     * node as the other two boundaries.
     */
    @TruffleBoundary
    private void managedBoundaryFromFrame(int state, LLVMManagedPointer addressValueManaged, LLVMIVarBit ivarValueImplicitBase) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            LLVMManagedWriteLibrary managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValueManaged.getObject());
            LLVMIVarBitStoreNode.doOpManaged(addressValueManaged, ivarValueImplicitBase, managedWriteUncached);
        } finally {
            encapsulatingNode_.set(prev_);
        }
    }

    /**
     * Slow path, reached only in the interpreter. Under the node lock it picks the first path
     * whose guard fits the actual arguments and records that path plus the value's implicit cast
     * type in stateBits. It then releases the lock and performs the store, so the lock is not held
     * while the store runs; hasLock keeps the finally block from unlocking a second time. A value
     * with no implicit LLVMIVarBit conversion, or an address that is neither native nor managed,
     * ends in UnsupportedSpecializationException.
     */
    private void executeAndSpecialize(Object addressValue, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            {
                // Speculative AOT state is dropped first, so only paths proven by real arguments
                // stay active; resetAot also clears excludeBits.
                if ((stateBits & 0b1) != 0 /* is-aot-prepared */) {
                    resetAot();
                }
                int state = stateBits;
                int exclude = excludeBits;
                int implicitCastType;
                // A zero result means the value has no implicit conversion to LLVMIVarBit, which
                // leads to the exception at the end.
                if ((implicitCastType = LLVMTypesGen.specializeImplicitLLVMIVarBit(value)) != 0) {
                    LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit(implicitCastType, value);
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValueNativePointer = LLVMTypes.asNativePointer(addressValue);
                        if (!isAutoDerefHandle(addressValueNativePointer)) {
                            // Worked example: from state 0 with a cast type of 0b001, this gives
                            // 0b00100000, and adding doOp gives 0b00100010. Cast type bits
                            // accumulate, so a later value needing another conversion ORs in its
                            // own bit.
                            state = state | (implicitCastType << 5);
                            // The state is written before the lock is released and before the
                            // store runs, so other callers can already take the fast path for this
                            // case.
                            this.stateBits = state = state | 0b10 /* add-active doOp */;
                            lock.unlock();
                            hasLock = false;
                            doOp(addressValueNativePointer, ivarValueImplicitBase);
                            return;
                        }
                        // On a recursive node an auto-deref handle fits no path here. As a native
                        // pointer it also fails the managed test, so it ends in
                        // UnsupportedSpecializationException.
                        if (!isRecursive && isAutoDerefHandle(addressValueNativePointer)) {
                            // Both children are adopted before stateBits is written. A reader that
                            // sees the doOpDerefHandle bit through the volatile read therefore
                            // also sees the children.
                            this.derefHandleReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            this.derefHandleStore = super.insert(LLVMIVarBitStoreNode.createRecursive());
                            state = state | (implicitCastType << 5);
                            this.stateBits = state = state | 0b100 /* add-active doOpDerefHandle */;
                            lock.unlock();
                            hasLock = false;
                            LLVMIVarBitStoreNode.doOpDerefHandle(addressValueNativePointer, ivarValueImplicitBase, this.derefHandleReceiver, this.derefHandleStore);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);
                        // While excludeBits is 0, the cached chain may be used or grown. Once the
                        // exclusion bit is set, this block is skipped and managed pointers go
                        // straight to the uncached library.
                        if (exclude == 0) {
                            // count1_ counts the entries passed without a match, so when the
                            // search fails it equals the chain length.
                            int count1_ = 0;
                            ManagedCacheEntry s1_ = this.managedCache;
                            // The chain is searched only when the cached path is already active.
                            // Otherwise s1_ keeps the current head, which is null until a first
                            // entry is added.
                            if ((state & 0b1000) != 0 /* contains-active cached doOpManaged */) {
                                {
                                    while (s1_ != null) {
                                        if (s1_.nativeWrite.accepts(addressValueManaged.getObject())) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count1_++;
                                    }
                                }
                            }
                            // No entry accepts the object. A new entry is added only while fewer
                            // than three exist: with two non-matching entries count1_ is 2 and a
                            // third is added; with three, count1_ is 3, nothing is added and
                            // control goes on to the uncached library.
                            if (s1_ == null) {
                                if (count1_ < (3)) {
                                    // The new entry links to the current head and becomes the new
                                    // head, so lookups try the newest library first.
                                    s1_ = super.insert(new ManagedCacheEntry(managedCache));
                                    // The library is created for this particular object and
                                    // adopted as a child of the entry rather than of this node.
                                    s1_.nativeWrite = s1_.insertAccessor((MANAGED_WRITE_LIBRARY).create(addressValueManaged.getObject()));
                                    // The writes that fill the entry are ordered before the write
                                    // that publishes it. A fast path walking managedCache without
                                    // the lock therefore never meets an entry whose nativeWrite is
                                    // still unset.
                                    MemoryFence.storeStore();
                                    this.managedCache = s1_;
                                    state = state | (implicitCastType << 5);
                                    this.stateBits = state = state | 0b1000 /* add-active cached doOpManaged */;
                                }
                            } else {
                                // An existing entry already accepts the object. The cached bit is
                                // set again and this value's cast type is added, so the next call
                                // with it stays on the fast path.
                                state = state | (implicitCastType << 5);
                                this.stateBits = state = state | 0b1000 /* add-active cached doOpManaged */;
                            }
                            // s1_ is null here only when the chain was full, and that case
                            // continues to the uncached library.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                LLVMIVarBitStoreNode.doOpManaged(addressValueManaged, ivarValueImplicitBase, s1_.nativeWrite);
                                return;
                            }
                        }
                        // The cache is full or excluded, so the node switches to the uncached
                        // library. The encapsulating node is set around the lookup and the store,
                        // as in the boundary methods.
                        LLVMManagedWriteLibrary managedWriteUncached = null;
                        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulatingNode_.set(this);
                        try {
                            managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(addressValueManaged.getObject());
                            // Setting the exclusion, dropping the chain and clearing the cached
                            // bit together means that later managed pointers bypass the cache on
                            // both the fast and slow paths. The old entries are then no longer
                            // reachable from this node.
                            this.excludeBits = exclude = exclude | 0b1 /* add-excluded cached doOpManaged */;
                            this.managedCache = null;
                            state = state & ~0b1000 /* remove-active cached doOpManaged */;
                            state = state | (implicitCastType << 5);
                            this.stateBits = state = state | 0b10000 /* add-active uncached doOpManaged */;
                            lock.unlock();
                            hasLock = false;
                            LLVMIVarBitStoreNode.doOpManaged(addressValueManaged, ivarValueImplicitBase, managedWriteUncached);
                            return;
                        } finally {
                            encapsulatingNode_.set(prev_);
                        }
                    }
                }
                // Reached when no guard fits. The exception reports both children and the two
                // values that failed.
                throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode, this.valueNode}, addressValue, value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no path is active, MONOMORPHIC when exactly one path is active
     * and the chain has at most one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11110) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) clears the lowest set bit, so the result is 0 only when one bit is set. For
        // example, cached alone is 0b01000 & 0b00111 = 0, while doOp plus cached is 0b01010 &
        // 0b01001 = 0b01000, which is not 0.
        if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active */) {
            ManagedCacheEntry s1_ = managedCache;
            // A single active cached path with two or more entries still counts as polymorphic.
            if (s1_ == null || s1_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Activates paths before any execution, without real arguments: doOp and all three implicit
     * cast types, plus, on a non-recursive node, doOpDerefHandle with its two children, each of
     * which is prepared in turn. The managed paths stay inactive. Once bit 0 is set, later calls
     * return at once. When the node is adoptable, the caller must hold the AST lock, as the
     * assertion checks.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-aot-prepared */) {
            return;
        }
        if (!isRecursive) {
            // Each child is adopted first and then prepared for AOT in turn, and each preparation
            // is preceded by a recursion assertion on that child.
            this.derefHandleReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            this.derefHandleStore = super.insert(LLVMIVarBitStoreNode.createRecursive());
            assert NodeUtil.assertRecursion(this.derefHandleReceiver, 1);
            ((GenerateAOT.Provider) this.derefHandleReceiver).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.derefHandleStore, 1);
            ((GenerateAOT.Provider) this.derefHandleStore).prepareForAOT(language, root);
            state = state | 0b100 /* add-active doOpDerefHandle */;
        }
        // Example: a non-recursive node starting from 0 reaches 0b100 above and ends at
        // 0b11100111; a recursive one ends at 0b11100011.
        this.stateBits = state | 0b11100011 /* aot-prepared, doOp, all implicit cast types */;
    }

    /**
     * Clears all state and exclusion bits, but only while the node is still marked AOT-prepared.
     * After the first real specialization has cleared bit 0, it does nothing.
     */
    private void resetAot() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
            return;
        }
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    /**
     * One link in the cached managed-write chain. It is a Node so that the library it holds is
     * adopted into the tree. getCost returns NONE so entries add nothing to the reported cost, and
     * insertAccessor exposes insert so the outer node can adopt a library under this entry.
     */
    @GeneratedBy(LLVMIVarBitStoreNode.class)
    private static final class ManagedCacheEntry extends Node {

        /**
         * Next older entry, or null at the end of the chain; set once in the constructor.
         */
        @Node.Child ManagedCacheEntry next;
        @Node.Child LLVMManagedWriteLibrary nativeWrite;

        ManagedCacheEntry(ManagedCacheEntry next) {
            this.next = next;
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
     * Factory for the two-argument form; the recursion flag is left to the superclass default.
     */
    public static LLVMIVarBitStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMIVarBitStoreNodeGen(address, value);
    }

    /**
     * Factory with an explicit recursion flag. Passing true keeps this node from ever taking the
     * deref-handle path.
     */
    public static LLVMIVarBitStoreNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMIVarBitStoreNodeGen(isRecursive, address, value);
    }

    /**
     * Same four-path store scheme as the outer node, but the address is a target pointer plus a
     * long offset, both passed on to the doOp, doOpDerefHandle and doOpManaged methods of
     * LLVMIVarBitOffsetStoreNode. It keeps its own state bits, exclusion bits, deref-handle
     * children and three-entry cache chain as separate instance fields.
     */
    @GeneratedBy(LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.class)
    public static final class LLVMIVarBitOffsetStoreNodeGen extends LLVMIVarBitOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Child expressions for the target, the offset and the value; all three are named in the
         * exception when no store path fits.
         */
        @Node.Child private LLVMExpressionNode targetNode;
        @Node.Child private LLVMExpressionNode offsetNode;
        @Node.Child private LLVMExpressionNode valueNode;
        /*
         * Bit 0: prepared for AOT; bits 1-4: active specializations (doOp, doOpDerefHandle,
         * cached doOpManaged, uncached doOpManaged); bits 5-7: implicit cast type of the value.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 excludes the cached managed path after this node's own chain has overflowed; only
         * resetAot clears it.
         */
        @CompilationFinal private volatile int excludeBits;
        @Node.Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
        /**
         * Offset form of the recursive store, built by LLVMIVarBitOffsetStoreNode.createRecursive
         * and passed together with derefHandleReceiver to doOpDerefHandle.
         */
        @Node.Child private LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode derefHandleStore;

        /**
         * Head of this node's chain, newest first, at most three entries, read without the lock on
         * the fast paths.
         */
        @Node.Child private ManagedCacheEntry managedCache;

        /**
         * Used by the three-argument create factory; the recursion flag comes from the superclass
         * default.
         */
        private LLVMIVarBitOffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.targetNode = target;
            this.offsetNode = offset;
            this.valueNode = value;
        }

        /**
         * Used by the four-argument factory; isRecursive gates the deref-handle path exactly as in
         * the outer node.
         */
        private LLVMIVarBitOffsetStoreNodeGen(boolean isRecursive, LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            super(isRecursive);
            this.targetNode = target;
            this.offsetNode = offset;
            this.valueNode = value;
        }

        /**
         * Takes an evaluated target and offset and a value of any type. It casts the value through
         * the recorded implicit types and dispatches in the order doOp, doOpDerefHandle, cached
         * doOpManaged, uncached doOpManaged. The offset is passed unchanged to whichever path
         * runs.
         */
        @ExplodeLoop
        @Override
        public void executeWithTargetGeneric(LLVMPointer target, long offsetLong, Object value) {
            int state = stateBits;
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */)) {
                executeAndSpecialize(target, offsetLong, value);
                return;
            }
            // No active path means the node is fresh, and it goes directly to specialization.
            if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value)) {
                    LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value);
                    if (((state & 0b110)) != 0 /* is-active doOp || doOpDerefHandle */ &&
                                    LLVMTypes.isNativePointer(target)) {
                        LLVMNativePointer targetNativePointerCast = LLVMTypes.asNativePointer(target);
                        // As in the outer node, doOp refuses auto-deref handles, leaving them to
                        // the next branch.
                        if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetNativePointerCast)) {
                            doOp(targetNativePointerCast, offsetLong, ivarValueImplicitBase);
                            return;
                        }
                        if ((state & 0b100) != 0 /* is-active doOpDerefHandle */) {
                            // Only a non-recursive node ever sets this bit, so the assertion holds
                            // whenever the branch is taken.
                            assert !isRecursive;
                            if (isAutoDerefHandle(targetNativePointerCast)) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetNativePointerCast, offsetLong, ivarValueImplicitBase, this.derefHandleReceiver, this.derefHandleStore);
                                return;
                            }
                        }
                    }
                    if (((state & 0b11000)) != 0 /* is-active cached doOpManaged || uncached doOpManaged */ &&
                                    LLVMTypes.isManagedPointer(target)) {
                        LLVMManagedPointer targetManagedPointerCast = LLVMTypes.asManagedPointer(target);
                        if ((state & 0b1000) != 0 /* is-active cached doOpManaged */) {
                            ManagedCacheEntry s1_ = this.managedCache;
                            // Newest-first walk over this node's own chain, stopping at the first
                            // library that accepts the target's object.
                            while (s1_ != null) {
                                if (s1_.nativeWrite.accepts(targetManagedPointerCast.getObject())) {
                                    LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointerCast, offsetLong, ivarValueImplicitBase, s1_.nativeWrite);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active uncached doOpManaged */) {
                            managedBoundaryGeneric(state, targetManagedPointerCast, offsetLong, ivarValueImplicitBase);
                            return;
                        }
                    }
                }
            }
            // A miss invalidates compiled code and specializes with the same target, offset and
            // value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, offsetLong, value);
        }

        /**
         * Uncached lookup and offset store for the generic entry point, run behind a boundary with
         * this node registered as the encapsulating node and restored afterwards.
         */
        @TruffleBoundary
        private void managedBoundaryGeneric(int state, LLVMManagedPointer targetManagedPointerCast, long offsetLong, LLVMIVarBit ivarValueImplicitBase) {
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulatingNode_.set(this);
            try {
                LLVMManagedWriteLibrary managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetManagedPointerCast.getObject());
                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointerCast, offsetLong, ivarValueImplicitBase, managedWriteUncached);
            } finally {
                encapsulatingNode_.set(prev_);
            }
        }

        /**
         * The value is already typed as LLVMIVarBit, but it still goes through the recorded
         * implicit cast check, so the recorded cast types decide, exactly as for the generic entry
         * point.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(LLVMPointer target, long offsetLong, LLVMIVarBit value) {
            int state = stateBits;
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */)) {
                executeAndSpecialize(target, offsetLong, value);
                return;
            }
            if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value)) {
                    LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value);
                    if (((state & 0b110)) != 0 /* is-active doOp || doOpDerefHandle */ &&
                                    LLVMTypes.isNativePointer(target)) {
                        LLVMNativePointer targetNativePointer = LLVMTypes.asNativePointer(target);
                        if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetNativePointer)) {
                            doOp(targetNativePointer, offsetLong, ivarValueImplicitBase);
                            return;
                        }
                        if ((state & 0b100) != 0 /* is-active doOpDerefHandle */) {
                            assert !isRecursive;
                            if (isAutoDerefHandle(targetNativePointer)) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetNativePointer, offsetLong, ivarValueImplicitBase, this.derefHandleReceiver, this.derefHandleStore);
                                return;
                            }
                        }
                    }
                    // Managed targets try the cached chain first and then the uncached library;
                    // the two bits are never set together.
                    if (((state & 0b11000)) != 0 /* is-active cached doOpManaged || uncached doOpManaged */ && LLVMTypes.isManagedPointer(target)) {
                        LLVMManagedPointer targetManagedPointer = LLVMTypes.asManagedPointer(target);
                        if ((state & 0b1000) != 0 /* is-active cached doOpManaged */) {
                            ManagedCacheEntry s1 = this.managedCache;
                            while (s1 != null) {
                                if (s1.nativeWrite.accepts(targetManagedPointer.getObject())) {
                                    LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointer, offsetLong, ivarValueImplicitBase, s1.nativeWrite);
                                    return;
                                }
                                s1 = s1.next;
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active uncached doOpManaged */) {
                            managedBoundaryTyped(state, targetManagedPointer, offsetLong, ivarValueImplicitBase);
                            return;
                        }
                    }
                }
            }
            // A miss on the typed entry point respecializes with the same three arguments.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, offsetLong, value);
        }

        /**
         * Boundary for the typed entry point, with the same set-and-restore of the encapsulating
         * node.
         */
        @TruffleBoundary
        private void managedBoundaryTyped(int state, LLVMManagedPointer targetManagedPointer, long offsetLong, LLVMIVarBit ivarValueImplicitBase) {
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulatingNode_.set(this);
            try {
                LLVMManagedWriteLibrary managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetManagedPointer.getObject());
                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointer, offsetLong, ivarValueImplicitBase, managedWriteUncached);
            } finally {
                encapsulatingNode_.set(prev_);
            }
        }

        /**
         * Frame entry point with target and offset supplied by the caller. Only the value child is
         * evaluated, once and before the AOT check, and that result is reused by the slow path.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer target, long offsetLong) {
            int state = stateBits;
            Object value = this.valueNode.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */)) {
                executeAndSpecialize(target, offsetLong, value);
                return;
            }
            // From here the dispatch matches executeWithTargetGeneric, using the value just
            // computed.
            if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value)) {
                    LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100000) >>> 5, value);
                    if (((state & 0b110)) != 0 /* is-active doOp || doOpDerefHandle */ &&
                                    LLVMTypes.isNativePointer(target)) {
                        LLVMNativePointer targetNativePointerCast = LLVMTypes.asNativePointer(target);
                        if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetNativePointerCast)) {
                            doOp(targetNativePointerCast, offsetLong, ivarValueImplicitBase);
                            return;
                        }
                        if ((state & 0b100) != 0 /* is-active doOpDerefHandle */) {
                            assert !isRecursive;
                            if (isAutoDerefHandle(targetNativePointerCast)) {
                                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetNativePointerCast, offsetLong, ivarValueImplicitBase, this.derefHandleReceiver, this.derefHandleStore);
                                return;
                            }
                        }
                    }
                    if (((state & 0b11000)) != 0 /* is-active cached doOpManaged || uncached doOpManaged */ &&
                                    LLVMTypes.isManagedPointer(target)) {
                        LLVMManagedPointer targetManagedPointerCast = LLVMTypes.asManagedPointer(target);
                        if ((state & 0b1000) != 0 /* is-active cached doOpManaged */) {
                            ManagedCacheEntry s1_ = this.managedCache;
                            while (s1_ != null) {
                                if (s1_.nativeWrite.accepts(targetManagedPointerCast.getObject())) {
                                    LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointerCast, offsetLong, ivarValueImplicitBase, s1_.nativeWrite);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active uncached doOpManaged */) {
                            managedBoundaryFrame(state, targetManagedPointerCast, offsetLong, ivarValueImplicitBase);
                            return;
                        }
                    }
                }
            }
            // The evaluated value is passed to the slow path instead of running the child again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, offsetLong, value);
        }

        /**
         * Boundary for the frame entry point, registering this node as the encapsulating node
         * around the uncached offset store.
         */
        @TruffleBoundary
        private void managedBoundaryFrame(int state, LLVMManagedPointer targetManagedPointerCast, long offsetLong, LLVMIVarBit ivarValueImplicitBase) {
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulatingNode_.set(this);
            try {
                LLVMManagedWriteLibrary managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetManagedPointerCast.getObject());
                LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointerCast, offsetLong, ivarValueImplicitBase, managedWriteUncached);
            } finally {
                encapsulatingNode_.set(prev_);
            }
        }

        /**
         * Slow path for the offset node. The offset arrives as Object; each caller passes its
         * long, which autoboxes to Long and passes the instanceof test. Otherwise it mirrors the
         * outer executeAndSpecialize: under the lock it picks doOp, doOpDerefHandle, the cached
         * chain or the uncached library, records the choice, unlocks, then stores.
         */
        private void executeAndSpecialize(Object target, Object offset, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                {
                    if ((stateBits & 0b1) != 0 /* is-aot-prepared */) {
                        resetAot();
                    }
                    int state = stateBits;
                    int exclude = excludeBits;
                    // An offset that is not a Long fits no path and ends in the exception with all
                    // three values.
                    if ((offset instanceof Long)) {
                        long offsetLong0_ = (long) (Long) offset;
                        int implicitCastType;
                        if ((implicitCastType = LLVMTypesGen.specializeImplicitLLVMIVarBit(value)) != 0) {
                            LLVMIVarBit ivarValueImplicitBase = LLVMTypesGen.asImplicitLLVMIVarBit(implicitCastType, value);
                            if (LLVMTypes.isNativePointer(target)) {
                                LLVMNativePointer targetNativePointerCast = LLVMTypes.asNativePointer(target);
                                // Example: from state 0 with cast type 0b001, the state becomes
                                // 0b00100000 and then 0b00100010 once doOp is added.
                                if (!isAutoDerefHandle(targetNativePointerCast)) {
                                    state = state | (implicitCastType << 5);
                                    this.stateBits = state = state | 0b10 /* add-active doOp */;
                                    lock.unlock();
                                    hasLock = false;
                                    doOp(targetNativePointerCast, offsetLong0_, ivarValueImplicitBase);
                                    return;
                                }
                                // On a recursive node, an auto-deref handle target matches nothing
                                // here, fails the managed test and reaches the exception.
                                if (!isRecursive && isAutoDerefHandle(targetNativePointerCast)) {
                                    // The children are inserted before the state bit is published,
                                    // so a fast path that sees the bit also sees them.
                                    this.derefHandleReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                                    this.derefHandleStore = super.insert(LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.createRecursive());
                                    state = state | (implicitCastType << 5);
                                    this.stateBits = state = state | 0b100 /* add-active doOpDerefHandle */;
                                    lock.unlock();
                                    hasLock = false;
                                    LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpDerefHandle(targetNativePointerCast, offsetLong0_, ivarValueImplicitBase, this.derefHandleReceiver, this.derefHandleStore);
                                    return;
                                }
                            }
                            if (LLVMTypes.isManagedPointer(target)) {
                                LLVMManagedPointer targetManagedPointerCast = LLVMTypes.asManagedPointer(target);
                                if (exclude == 0) {
                                    // Counts the non-matching entries passed; the count equals the
                                    // chain length when no library accepts the object.
                                    int count1_ = 0;
                                    ManagedCacheEntry s1_ = this.managedCache;
                                    if ((state & 0b1000) != 0 /* contains-active cached doOpManaged */) {
                                        {
                                            while (s1_ != null) {
                                                if (s1_.nativeWrite.accepts(targetManagedPointerCast.getObject())) {
                                                    break;
                                                }
                                                s1_ = s1_.next;
                                                count1_++;
                                            }
                                        }
                                    }
                                    if (s1_ == null) {
                                        // With fewer than three entries a new one is prepended;
                                        // with three, control falls through to the uncached
                                        // library.
                                        if (count1_ < (3)) {
                                            s1_ = super.insert(new ManagedCacheEntry(managedCache));
                                            s1_.nativeWrite = s1_.insertAccessor((MANAGED_WRITE_LIBRARY).create(targetManagedPointerCast.getObject()));
                                            // The new entry is filled before it becomes the head,
                                            // so a reader without the lock never sees it half
                                            // built.
                                            MemoryFence.storeStore();
                                            this.managedCache = s1_;
                                            state = state | (implicitCastType << 5);
                                            this.stateBits = state = state | 0b1000 /* add-active cached doOpManaged */;
                                        }
                                    } else {
                                        state = state | (implicitCastType << 5);
                                        this.stateBits = state = state | 0b1000 /* add-active cached doOpManaged */;
                                    }
                                    // A null s1_ here means the chain was full, which leads on to
                                    // the uncached library.
                                    if (s1_ != null) {
                                        lock.unlock();
                                        hasLock = false;
                                        LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointerCast, offsetLong0_, ivarValueImplicitBase, s1_.nativeWrite);
                                        return;
                                    }
                                }
                                LLVMManagedWriteLibrary managedWriteUncached = null;
                                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulatingNode_.set(this);
                                try {
                                    managedWriteUncached = (LLVMManagedWriteLibrary) LLVMIVarBitStoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(targetManagedPointerCast.getObject());
                                    // The exclusion is set and the chain dropped so that all later
                                    // managed targets use the uncached library, on both the fast
                                    // and slow paths.
                                    this.excludeBits = exclude = exclude | 0b1 /* add-excluded cached doOpManaged */;
                                    this.managedCache = null;
                                    state = state & ~0b1000 /* remove-active cached doOpManaged */;
                                    state = state | (implicitCastType << 5);
                                    this.stateBits = state = state | 0b10000 /* add-active uncached doOpManaged */;
                                    lock.unlock();
                                    hasLock = false;
                                    LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.doOpManaged(targetManagedPointerCast, offsetLong0_, ivarValueImplicitBase, managedWriteUncached);
                                    return;
                                } finally {
                                    encapsulatingNode_.set(prev_);
                                }
                            }
                        }
                    }
                    // No guard fits; the target, offset and value children and their values are
                    // all reported.
                    throw new UnsupportedSpecializationException(this, new Node[]{this.targetNode, this.offsetNode, this.valueNode}, target, offset, value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the outer node: one active path with at most one cache entry is
         * MONOMORPHIC, and anything more is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active */) {
                ManagedCacheEntry s1_ = managedCache;
                if (s1_ == null || s1_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Marks the node AOT-prepared with doOp and all implicit cast types active. On a
         * non-recursive node it also inserts and prepares the deref-handle children and activates
         * doOpDerefHandle. The managed paths are left off. The assertion requires the AST lock
         * when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            if (!isRecursive) {
                this.derefHandleReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                this.derefHandleStore = super.insert(LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.createRecursive());
                assert NodeUtil.assertRecursion(this.derefHandleReceiver, 1);
                ((GenerateAOT.Provider) this.derefHandleReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.derefHandleStore, 1);
                ((GenerateAOT.Provider) this.derefHandleStore).prepareForAOT(language, root);
                state = state | 0b100 /* add-active doOpDerefHandle */;
            }
            // Example: a recursive node starting from 0 ends at 0b11100011; a non-recursive one at
            // 0b11100111.
            this.stateBits = state | 0b11100011 /* aot-prepared, doOp, all implicit cast types */;
        }

        /**
         * Only a node still marked AOT-prepared is reset, to zero state and zero exclusion, before
         * real specialization starts.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Chain link for the offset node's cache, with the same shape and purpose as the outer
         * entry type: it holds one adopted write library and the next older link.
         */
        @GeneratedBy(LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode.class)
        private static final class ManagedCacheEntry extends Node {

            @Node.Child ManagedCacheEntry next;
            @Node.Child LLVMManagedWriteLibrary nativeWrite;

            ManagedCacheEntry(ManagedCacheEntry next) {
                this.next = next;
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
         * Factory with the default recursion flag from the superclass.
         */
        public static LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMIVarBitOffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Factory with an explicit recursion flag; true keeps this node off the deref-handle path.
         */
        public static LLVMIVarBitStoreNode.LLVMIVarBitOffsetStoreNode create(boolean isRecursive, LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMIVarBitOffsetStoreNodeGen(isRecursive, target, offset, value);
        }

    }

}
