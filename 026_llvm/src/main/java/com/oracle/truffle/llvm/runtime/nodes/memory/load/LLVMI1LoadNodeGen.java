/*
 * Reads a boolean value through an LLVM pointer, picking one of three read strategies by the
 * pointer's kind. Plain native pointers are read directly, native pointers that are auto-deref
 * handles are resolved to a receiver and read through a dispatched library, and managed pointers
 * are read through a per-object library. Each fast path reads the volatile state bitmask and runs
 * only the strategies whose bits are set; any miss drops to executeAndSpecialize, which takes the
 * node lock, sets the matching bit and builds any cached children before running the read.
 * prepareForAOT pre-activates the native and deref-handle paths and marks the node with bit 0b1,
 * which the first interpreted execution clears again through resetAOT. The nested offset variant
 * repeats this scheme for an explicit address and offset, shares the outer library factory, and
 * adds an uncached singleton.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

/**
 * Node with one child expression that yields the address; every execute method funnels into the
 * same dispatch over native, deref-handle and managed pointers.
 */
@GeneratedBy(LLVMI1LoadNode.class)
public final class LLVMI1LoadNodeGen extends LLVMI1LoadNode implements GenerateAOT.Provider {

    /**
     * Static and shared by every instance, including the nested offset node, so all managed-read
     * libraries in this file come from one resolved factory.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Evaluated at the start of executeGeneric and executeI1; it is also the only node reported in
     * an UnsupportedSpecializationException.
     */
    @Node.Child private LLVMExpressionNode address;
    /**
     * Bit 0b1 is the AOT marker, 0b10 native, 0b100 deref-handle, 0b1000 cached managed and
     * 0b10000 uncached managed. It is written only under the lock in executeAndSpecialize,
     * prepareForAOT or resetAOT, and read without the lock on every fast path.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 0b1 records that the cached managed path has been given up for good; once set,
     * executeAndSpecialize skips the cache, and only resetAOT clears it.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Created together with derefHandleNativeRead when the deref-handle path is first activated or
     * prepared for AOT; both stay null until then.
     */
    @Node.Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver;
    @Node.Child private LLVMManagedReadLibrary derefHandleNativeRead;
    /**
     * Head of a singly linked list of cached managed-read libraries, newest first, which holds at
     * most three entries and is set to null when the node switches to the uncached managed path.
     */
    @Node.Child private ManagedCacheEntry managedCache;

    private LLVMI1LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Returns the loaded value boxed as an Object; apart from the return type it follows the same
     * dispatch as executeWithTarget, and it takes an already computed address, so the child is not
     * evaluated here.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(final Object addressValue) {
        int state_ = state;
        // An interpreted run on a node still marked AOT goes straight to executeAndSpecialize,
        // which resets the AOT state and specializes again from the real input; compiled code
        // keeps using the prepared paths.
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT */)) {
            return executeAndSpecialize(addressValue);
        }
        // The native and deref-handle cases share the native pointer test; within it,
        // isAutoDerefHandle splits them, so each native pointer matches exactly one of the two
        // when both bits are active.
        if ((state_ & 0b110) != 0 /* is-active native || deref-handle */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer castAddressValue = LLVMTypes.asNativePointer(addressValue);
                if ((state_ & 0b10) != 0 /* is-active native */) {
                    // With only the native bit set, an auto-deref handle fails this guard and
                    // falls through to the deref-handle check and, if that bit is clear, to
                    // respecialization.
                    if (!(isAutoDerefHandle(castAddressValue))) {
                        return doI1Native(castAddressValue);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active deref-handle */) {
                    if (isAutoDerefHandle(castAddressValue)) {
                        return doI1DerefHandle(castAddressValue, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                    }
                }
            }
        }
        // Managed pointers are tried only after the native checks fail, first against the cached
        // libraries and then, if the node has switched over, through the uncached boundary.
        if ((state_ & 0b11000) != 0 /* is-active managed || managed-uncached */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer castAddressValue1 = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active managed */) {
                    // The list holds at most three entries, so the ExplodeLoop unrolling stays
                    // bounded; the first library that accepts the pointer's object performs the
                    // read.
                    for (ManagedCacheEntry cache = this.managedCache; cache != null; cache = cache.next) {
                        if (cache.nativeRead.accepts(castAddressValue1.getObject())) {
                            return doI1Managed(castAddressValue1, cache.nativeRead);
                        }
                    }
                }
                // Reached when the cached path has been replaced; the uncached library lookup is
                // done behind a boundary so it is not compiled into this method.
                if ((state_ & 0b10000) != 0 /* is-active managed-uncached */) {
                    return boundaryWithTargetGeneric(state_, castAddressValue1);
                }
            }
        }
        // No active specialization matched, so compiled code is invalidated before the state is
        // changed under the lock.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Kept outside compiled code; the state argument is passed in but not read.
     */
    @CompilerDirectives.TruffleBoundary
    private Object boundaryWithTargetGeneric(int state, LLVMManagedPointer castAddressValue1) {
        // Makes this node the current encapsulating node while the uncached library runs, so
        // errors or lookups during the read can refer to it; the previous node is restored in the
        // finally block even if the read throws.
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            LLVMManagedReadLibrary uncached_nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddressValue1.getObject());
            return doI1Managed(castAddressValue1, uncached_nativeRead);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric but returns the primitive boolean without boxing.
     */
    @Override
    @ExplodeLoop
    public boolean executeWithTarget(final Object addressValue) {
        int state_ = state;
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT */)) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_ & 0b110) != 0 /* is-active native || deref-handle */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer castAddressValue = LLVMTypes.asNativePointer(addressValue);
                if ((state_ & 0b10) != 0 /* is-active native */) {
                    if (!(isAutoDerefHandle(castAddressValue))) {
                        return doI1Native(castAddressValue);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active deref-handle */) {
                    if (isAutoDerefHandle(castAddressValue)) {
                        return doI1DerefHandle(castAddressValue, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                    }
                }
            }
        }
        if ((state_ & 0b11000) != 0 /* is-active managed || managed-uncached */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer castAddressValue1 = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active managed */) {
                    for (ManagedCacheEntry cache = this.managedCache; cache != null; cache = cache.next) {
                        if (cache.nativeRead.accepts(castAddressValue1.getObject())) {
                            return doI1Managed(castAddressValue1, cache.nativeRead);
                        }
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active managed-uncached */) {
                    return boundaryWithTarget(state_, castAddressValue1);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private boolean boundaryWithTarget(int state, LLVMManagedPointer castAddressValue1) {
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            LLVMManagedReadLibrary uncached_nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddressValue1.getObject());
            return doI1Managed(castAddressValue1, uncached_nativeRead);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Entry point from the AST: evaluates the address child, then dispatches exactly like
     * executeWithTargetGeneric.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(final VirtualFrame frame) {
        int state_ = state;
        // The state was read before the child ran; if the child changes this node's state
        // meanwhile, the stale copy only causes an extra trip through executeAndSpecialize.
        final Object addressValue = address.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT */)) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_ & 0b110) != 0 /* is-active native || deref-handle */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer castAddressValue = LLVMTypes.asNativePointer(addressValue);
                if ((state_ & 0b10) != 0 /* is-active native */) {
                    if (!(isAutoDerefHandle(castAddressValue))) {
                        return doI1Native(castAddressValue);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active deref-handle */) {
                    if (isAutoDerefHandle(castAddressValue)) {
                        return doI1DerefHandle(castAddressValue, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                    }
                }
            }
        }
        if ((state_ & 0b11000) != 0 /* is-active managed || managed-uncached */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer castAddressValue1 = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active managed */) {
                    for (ManagedCacheEntry cache = this.managedCache; cache != null; cache = cache.next) {
                        if (cache.nativeRead.accepts(castAddressValue1.getObject())) {
                            return doI1Managed(castAddressValue1, cache.nativeRead);
                        }
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active managed-uncached */) {
                    return boundaryGeneric(state_, castAddressValue1);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object boundaryGeneric(int state, LLVMManagedPointer castAddressValue1) {
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            LLVMManagedReadLibrary uncached_nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddressValue1.getObject());
            return doI1Managed(castAddressValue1, uncached_nativeRead);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Primitive-result counterpart of executeGeneric: evaluates the address child the same way but
     * returns the boolean unboxed.
     */
    @Override
    @ExplodeLoop
    public boolean executeI1(final VirtualFrame frame) {
        int state_ = state;
        final Object addressValue = address.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT */)) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_ & 0b110) != 0 /* is-active native || deref-handle */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer castAddressValue = LLVMTypes.asNativePointer(addressValue);
                if ((state_ & 0b10) != 0 /* is-active native */) {
                    if (!(isAutoDerefHandle(castAddressValue))) {
                        return doI1Native(castAddressValue);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active deref-handle */) {
                    if (isAutoDerefHandle(castAddressValue)) {
                        return doI1DerefHandle(castAddressValue, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                    }
                }
            }
        }
        if ((state_ & 0b11000) != 0 /* is-active managed || managed-uncached */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer castAddressValue1 = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active managed */) {
                    for (ManagedCacheEntry cache = this.managedCache; cache != null; cache = cache.next) {
                        if (cache.nativeRead.accepts(castAddressValue1.getObject())) {
                            return doI1Managed(castAddressValue1, cache.nativeRead);
                        }
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active managed-uncached */) {
                    // Uses boundaryI1, whose boolean return avoids boxing the uncached managed
                    // read.
                    return boundaryI1(state_, castAddressValue1);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private boolean boundaryI1(int state, LLVMManagedPointer castAddressValue1) {
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            LLVMManagedReadLibrary uncached_nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddressValue1.getObject());
            return doI1Managed(castAddressValue1, uncached_nativeRead);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Slow path shared by all four execute methods. It chooses the strategy for this particular
     * value, records it in state, builds the cached children it needs, releases the lock and then
     * performs the read, so the read itself never runs while the lock is held.
     */
    private boolean executeAndSpecialize(final Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // An AOT-prepared node is wiped back to the uninitialized state before specializing,
            // so the prepared bits are replaced by ones that match real inputs.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            int state_ = state;
            int exclude_ = exclude;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer castAddressValue = LLVMTypes.asNativePointer(addressValue);
                // For a native pointer the two guards cover every case, so a native address always
                // returns from one of these two branches.
                if (!(isAutoDerefHandle(castAddressValue))) {
                    this.state = state_ = state_ | 0b10 /* add-active native */;
                    // The lock is dropped before the read, and hasLock is cleared so the outer
                    // finally does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return doI1Native(castAddressValue);
                }
                if (isAutoDerefHandle(castAddressValue)) {
                    // The receiver node and a dispatched library with a limit of three are
                    // inserted as children before the state bit is published, so a fast path that
                    // sees bit 0b100 finds both fields set.
                    this.derefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    this.derefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
                    this.state = state_ = state_ | 0b100 /* add-active deref-handle */;
                    lock.unlock();
                    hasLock = false;
                    return doI1DerefHandle(castAddressValue, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                }
            }
            // Neither a native nor a managed pointer: no strategy applies, and the exception names
            // the address child and the offending value.
            if (!(LLVMTypes.isManagedPointer(addressValue))) {
                throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
            }
            LLVMManagedPointer castAddressValue1 = LLVMTypes.asManagedPointer(addressValue);
            // Skipped once the exclude bit is set, so a node that switched to the uncached path
            // never rebuilds its cache.
            if (exclude_ == 0) {
                int count1_ = 0;
                ManagedCacheEntry cache = this.managedCache;
                if ((state_ & 0b1000) != 0 /* is-active managed */) {
                    // count1_ counts the entries that rejected the object; the walk runs only when
                    // the managed bit is set, because otherwise the list is treated as empty.
                    while (cache != null && !(cache.nativeRead.accepts(castAddressValue1.getObject()))) {
                        cache = cache.next;
                        count1_++;
                    }
                }
                if (cache == null) {
                    // A new entry is added only while fewer than three exist. For example, with
                    // three entries that all reject the object, count1_ reaches 3, cache stays
                    // null and control moves on to the uncached path.
                    if (count1_ < (3)) {
                        // The new entry is linked in front of the current head, so the most recent
                        // receiver type is tried first on the fast path.
                        cache = super.insert(new ManagedCacheEntry(this.managedCache));
                        cache.nativeRead = cache.insertAccessor((MANAGED_READ_LIBRARY_FACTORY.create(castAddressValue1.getObject())));
                        // The entry's library is fully stored before the entry becomes reachable
                        // through managedCache, so a fast path reading the list without the lock
                        // never sees an entry whose nativeRead is still null.
                        MemoryFence.storeStore();
                        this.managedCache = cache;
                        this.state = state_ = state_ | 0b1000 /* add-active managed */;
                    }
                }
                // Non-null here means either a matching existing entry or the one just added.
                if (cache != null) {
                    lock.unlock();
                    hasLock = false;
                    return doI1Managed(castAddressValue1, cache.nativeRead);
                }
            }
            // Fallback once the cache is full or excluded: the uncached library is looked up per
            // call and the cached path is switched off for good.
            LLVMManagedReadLibrary uncached_nativeRead = null;
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                uncached_nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddressValue1.getObject());
                this.exclude = exclude_ = exclude_ | 0b1 /* add-exclude managed */;
                this.managedCache = null;
                // The mask 0xfffffff7 clears bit 0b1000, so a state of 0b11010 becomes 0b10010 and
                // then 0b11010 again once bit 0b10000 is added; cached managed and uncached
                // managed are never active together after this point.
                this.state = state_ = (state_ & 0xfffffff7 /* remove-active managed */) | 0b10000 /* add-active managed-uncached */;
                lock.unlock();
                hasLock = false;
                return doI1Managed(castAddressValue1, uncached_nativeRead);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        } finally {
            // Releases the lock on every path that still holds it, including the thrown
            // UnsupportedSpecializationException and any failure while building children.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Factory used to build the node around its address child; the node begins with no active
     * state bits.
     */
    public static LLVMI1LoadNode create(final LLVMExpressionNode address) {
        return new LLVMI1LoadNodeGen(address);
    }

    /**
     * Reports cost from the active strategy bits alone, ignoring the AOT bit: no bits means
     * uninitialized, one bit with at most one cache entry means monomorphic, anything else
     * polymorphic.
     */
    public NodeCost getCost() {
        int slowPathCount;
        int state_ = this.state;
        final int flags = 0b11110 /* only-active native, deref-handle, managed, managed-uncached */;
        if ((state_ & flags) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // Clearing the lowest set bit leaves zero only when at most one strategy is active. For
        // example, 0b1010 & 0b1001 = 0b1000, which is non-zero, so the node is polymorphic; 0b10 &
        // 0b01 = 0 leads on to the cache check.
        slowPathCount = (state_ & flags) & ((state_ & flags) - 1);
        if (slowPathCount == 0) {
            ManagedCacheEntry cache = this.managedCache;
            // With only the managed bit set, two or more cached entries still make the node
            // polymorphic.
            if (cache == null || cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Prepares the node for ahead-of-time compilation by building the deref-handle children and
     * activating both native strategies before any input is seen; the managed strategies are left
     * inactive, so a managed pointer in compiled code still invalidates and respecializes.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared under the node lock held by the caller; a node that is
        // not adoptable is exempt from this check.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = 0;
        state_ = this.state;
        // Preparing twice is a no-op once the AOT bit is set.
        if ((state_ & 0b1 /* is-active AOT */) != 0) {
            return;
        }
        this.derefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        this.derefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
        assert NodeUtil.assertRecursion(this.derefHandleGetReceiver, 1);
        ((GenerateAOT.Provider) this.derefHandleGetReceiver).prepareForAOT(language, root);
        // The dispatched library is prepared recursively only if it supports AOT; the receiver
        // node is cast without a check, so it must implement the provider.
        if (this.derefHandleNativeRead instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.derefHandleNativeRead, 1);
            ((GenerateAOT.Provider) this.derefHandleNativeRead).prepareForAOT(language, root);
        }
        // Sets AOT, native and deref-handle together; the AOT bit forces the first interpreted run
        // back through executeAndSpecialize.
        state_ = state_ | 0b111 /* add-active AOT, native, deref-handle */;
        this.state = state_;
    }

    /**
     * Undoes prepareForAOT under the lock: state and exclude go back to zero, so every strategy
     * must be chosen again from actual inputs; it returns without change on a node not marked AOT.
     */
    private void resetAOT() {
        int state_ = state;
        if ((state_ & 0b1 /* is-active AOT */) == 0) {
            return;
        }
        this.state = 0;
        this.exclude = 0;
        this.derefHandleNativeRead = null;
    }

    /**
     * One link of the managed-read cache; as a child node, its library is adopted into the tree
     * through this entry.
     */
    @GeneratedBy(LLVMI1LoadNode.class)
    private static final class ManagedCacheEntry extends Node {

        /**
         * Older entry, or null at the end of the list; set once in the constructor.
         */
        @Node.Child ManagedCacheEntry next;
        @Node.Child LLVMManagedReadLibrary nativeRead;

        ManagedCacheEntry(ManagedCacheEntry next) {
            this.next = next;
        }

        /**
         * Reports no cost of its own, so only the owning load node counts in cost summaries.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected insert so executeAndSpecialize can adopt the library as a child of
         * this entry rather than of the load node.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert((T) node);
        }

    }
    /**
     * Variant that takes the pointer and a byte offset as arguments instead of a child node; it
     * keeps its own state, exclude bits and cache but uses the outer class's library factory.
     */
    @GeneratedBy(LLVMI1LoadNode.LLVMI1OffsetLoadNode.class)
    public static final class LLVMI1OffsetLoadNodeGen extends LLVMI1OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Single shared instance returned by getUncached; it holds no state and specializes
         * nothing.
         */
        private static final Uncached UNCACHED = new Uncached();
        @CompilationFinal private volatile int state;
        @CompilationFinal private volatile int exclude;
        @Node.Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver;
        @Node.Child private LLVMManagedReadLibrary derefHandleNativeRead;
        @Node.Child private ManagedCacheEntry managedCache;

        private LLVMI1OffsetLoadNodeGen() {
        }

        /**
         * Fast path for the offset form; the outer test on 0b11110 lets an uninitialized or
         * AOT-only-marked node skip straight to respecialization.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(final LLVMPointer address, final long offset) {
            int state_ = state;
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(address, offset);
            }
            if ((state_ & 0b11110) != 0 /* is-active native || deref-handle || managed || managed-uncached */) {
                if ((state_ & 0b110) != 0 /* is-active native || deref-handle */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer castAddress = LLVMTypes.asNativePointer(address);
                        if ((state_ & 0b10) != 0 /* is-active native */) {
                            if (!(isAutoDerefHandle(castAddress))) {
                                return doI1Native(castAddress, offset);
                            }
                        }
                        if ((state_ & 0b100) != 0 /* is-active deref-handle */) {
                            if (isAutoDerefHandle(castAddress)) {
                                // The offset is passed through unchanged to each strategy; no
                                // address arithmetic happens in this node.
                                return doI1DerefHandle(castAddress, offset, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                            }
                        }
                    }
                }
                if ((state_ & 0b11000) != 0 /* is-active managed || managed-uncached */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer castAddress1 = LLVMTypes.asManagedPointer(address);
                        if ((state_ & 0b1000) != 0 /* is-active managed */) {
                            // Bounded by the three-entry limit in executeAndSpecialize, like the
                            // outer node's cache loop.
                            for (ManagedCacheEntry managedCache_cache = this.managedCache; managedCache_cache != null; managedCache_cache = managedCache_cache.next) {
                                if (managedCache_cache.nativeRead.accepts(castAddress1.getObject())) {
                                    return doI1Managed(castAddress1, offset, managedCache_cache.nativeRead);
                                }
                            }
                        }
                        if ((state_ & 0b10000) != 0 /* is-active managed-uncached */) {
                            // Uncached managed read with the offset, kept behind a boundary.
                            return boundary(state_, castAddress1, offset);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, offset);
        }

        /**
         * The state argument is not read; the encapsulating node is swapped in and restored as in
         * the outer node's boundary methods.
         */
        @CompilerDirectives.TruffleBoundary
        private Object boundary(int state, LLVMManagedPointer castAddress1, long offset) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                LLVMManagedReadLibrary uncached = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddress1.getObject());
                return doI1Managed(castAddress1, offset, uncached);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public boolean executeWithTarget(final LLVMPointer address, final long offset) {
            int state_ = state;
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(address, offset);
            }
            if ((state_ & 0b11110) != 0 /* is-active native || deref-handle || managed || managed-uncached */) {
                if ((state_ & 0b110) != 0 /* is-active native || deref-handle */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer castAddress = LLVMTypes.asNativePointer(address);
                        if ((state_ & 0b10) != 0 /* is-active native */) {
                            if (!(isAutoDerefHandle(castAddress))) {
                                return doI1Native(castAddress, offset);
                            }
                        }
                        if ((state_ & 0b100) != 0 /* is-active deref-handle */) {
                            if (isAutoDerefHandle(castAddress)) {
                                return doI1DerefHandle(castAddress, offset, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                            }
                        }
                    }
                }
                if ((state_ & 0b11000) != 0 /* is-active managed || managed-uncached */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer castAddress1 = LLVMTypes.asManagedPointer(address);
                        if ((state_ & 0b1000) != 0 /* is-active managed */) {
                            for (ManagedCacheEntry managedCache_cache = this.managedCache; managedCache_cache != null; managedCache_cache = managedCache_cache.next) {
                                if (managedCache_cache.nativeRead.accepts(castAddress1.getObject())) {
                                    return doI1Managed(castAddress1, offset, managedCache_cache.nativeRead);
                                }
                            }
                        }
                        if ((state_ & 0b10000) != 0 /* is-active managed-uncached */) {
                            return boundaryBoolean(state_, castAddress1, offset);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, offset);
        }

        @CompilerDirectives.TruffleBoundary
        private boolean boundaryBoolean(int state, LLVMManagedPointer castAddress1, long offset) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                LLVMManagedReadLibrary uncached = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddress1.getObject());
                return doI1Managed(castAddress1, offset, uncached);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Same specialization steps as the outer executeAndSpecialize, with the offset carried to
         * whichever read is chosen and no child to evaluate.
         */
        private boolean executeAndSpecialize(final LLVMPointer address, final long offset) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                }
                int state_ = state;
                int exclude_ = exclude;
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer castAddress = LLVMTypes.asNativePointer(address);
                    if (!(isAutoDerefHandle(castAddress))) {
                        this.state = state_ = state_ | 0b10 /* add-active native */;
                        lock.unlock();
                        hasLock = false;
                        return doI1Native(castAddress, offset);
                    }
                    if (isAutoDerefHandle(castAddress)) {
                        this.derefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        this.derefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
                        this.state = state_ = state_ | 0b100 /* add-active deref-handle */;
                        lock.unlock();
                        hasLock = false;
                        return doI1DerefHandle(castAddress, offset, this.derefHandleGetReceiver, this.derefHandleNativeRead);
                    }
                }
                if (!(LLVMTypes.isManagedPointer(address))) {
                    // With no child nodes, both slots in the node array are null; the exception
                    // carries the address and offset values.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, address, offset);
                }
                LLVMManagedPointer castAddress1 = LLVMTypes.asManagedPointer(address);
                if (exclude_ == 0) {
                    int count1_ = 0;
                    ManagedCacheEntry cache = this.managedCache;
                    if ((state_ & 0b1000) != 0 /* is-active managed */) {
                        while (cache != null && !(cache.nativeRead.accepts(castAddress1.getObject()))) {
                            cache = cache.next;
                            count1_++;
                        }
                    }
                    if (cache == null) {
                        if (count1_ < (3)) {
                            cache = super.insert(new ManagedCacheEntry(this.managedCache));
                            // Uses the outer static factory, the same one behind
                            // MANAGED_READ_LIBRARY_FACTORY here, so each cached library is created
                            // for the current managed object.
                            cache.nativeRead = cache.insertAccessor((LLVMI1LoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.create(castAddress1.getObject())));
                            MemoryFence.storeStore();
                            this.managedCache = cache;
                            this.state = state_ = state_ | 0b1000 /* add-active managed */;
                        }
                    }
                    if (cache != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI1Managed(castAddress1, offset, cache.nativeRead);
                    }
                }
                LLVMManagedReadLibrary uncached = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    uncached = MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddress1.getObject());
                    this.exclude = exclude_ = exclude_ | 0b1 /* add-exclude managed */;
                    this.managedCache = null;
                    // Same swap as the outer node: cached managed is cleared and uncached managed
                    // set, while the exclude bit stops the cache from being rebuilt.
                    this.state = state_ = (state_ & 0xfffffff7 /* remove-active managed */) | 0b10000 /* add-active managed-uncached */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Managed(castAddress1, offset, uncached);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Returns a fresh specializing node with all state bits clear.
         */
        public static LLVMI1LoadNode.LLVMI1OffsetLoadNode create() {
            return new LLVMI1OffsetLoadNodeGen();
        }

        /**
         * Each call returns the same shared instance.
         */
        public static LLVMI1LoadNode.LLVMI1OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Same cost rule as the outer node, applied to this node's own state and cache list.
         */
        public NodeCost getCost() {
            int slowPathCount;
            int state_ = this.state;
            final int flags = 0b11110 /* only-active native, deref-handle, managed, managed-uncached */;
            if ((state_ & flags) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            slowPathCount = (state_ & flags) & ((state_ & flags) - 1);
            if (slowPathCount == 0) {
                ManagedCacheEntry cache = this.managedCache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Activates native and deref-handle ahead of time exactly as the outer prepareForAOT does,
         * leaving the managed paths for later specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = 0;
            state_ = this.state;
            if ((state_ & 0b1 /* is-active AOT */) != 0) {
                return;
            }
            this.derefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            this.derefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
            assert NodeUtil.assertRecursion(this.derefHandleGetReceiver, 1);
            ((GenerateAOT.Provider) this.derefHandleGetReceiver).prepareForAOT(language, root);
            if (this.derefHandleNativeRead instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.derefHandleNativeRead, 1);
                ((GenerateAOT.Provider) this.derefHandleNativeRead).prepareForAOT(language, root);
            }
            state_ = state_ | 0b111 /* add-active AOT, native, deref-handle */;
            this.state = state_;
        }

        /**
         * Clears this node's own state and exclude fields on its first interpreted run after AOT
         * preparation.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1 /* is-active AOT */) == 0) {
                return;
            }
            this.state = 0;
            this.exclude = 0;
            this.derefHandleNativeRead = null;
        }

        /**
         * Cache link for the offset node, a separate type from the outer node's entry with the
         * same layout and behavior.
         */
        @GeneratedBy(LLVMI1LoadNode.LLVMI1OffsetLoadNode.class)
        private static final class ManagedCacheEntry extends Node {

            @Node.Child ManagedCacheEntry next;
            @Node.Child LLVMManagedReadLibrary nativeRead;

            ManagedCacheEntry(ManagedCacheEntry next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return super.insert((T) node);
            }

        }
        /**
         * Stateless form that runs the full decision on every call using uncached receiver and
         * library instances, so it never specializes, invalidates or takes a lock.
         */
        @GeneratedBy(LLVMI1LoadNode.LLVMI1OffsetLoadNode.class)
        private static final class Uncached extends LLVMI1LoadNode.LLVMI1OffsetLoadNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithTargetGeneric(final LLVMPointer address, final long offset) {
                // Same order as the specializing node: native pointers are tested first and split
                // on isAutoDerefHandle, then managed pointers.
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer castAddress = LLVMTypes.asNativePointer(address);
                    if (!(isAutoDerefHandle(castAddress))) {
                        return doI1Native(castAddress, offset);
                    }
                    if (isAutoDerefHandle(castAddress)) {
                        // The uncached dispatching library is not bound to one receiver, so it can
                        // serve whatever object the handle resolves to.
                        return doI1DerefHandle(castAddress, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY_FACTORY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer castAddress1 = LLVMTypes.asManagedPointer(address);
                    // The uncached library is looked up for this particular object on every call.
                    return doI1Managed(castAddress1, offset, MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddress1.getObject()));
                }
                // Reached only for a pointer that is neither native nor managed.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, address, offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean executeWithTarget(final LLVMPointer address, final long offset) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer castAddress = LLVMTypes.asNativePointer(address);
                    if (!(isAutoDerefHandle(castAddress))) {
                        return doI1Native(castAddress, offset);
                    }
                    if (isAutoDerefHandle(castAddress)) {
                        return doI1DerefHandle(castAddress, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY_FACTORY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer castAddress1 = LLVMTypes.asManagedPointer(address);
                    return doI1Managed(castAddress1, offset, MANAGED_READ_LIBRARY_FACTORY.getUncached(castAddress1.getObject()));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, address, offset);
            }

            /**
             * Always megamorphic, since every call does the full lookup.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so it is never inserted into a tree and the AOT lock assertion does
             * not apply to it.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
}
