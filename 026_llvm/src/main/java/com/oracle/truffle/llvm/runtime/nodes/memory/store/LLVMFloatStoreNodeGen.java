/*
 * Stores a 32-bit float through an LLVM pointer, choosing among four strategies by the pointer's
 * kind and recording in a state bitmask which ones it has seen. A plain native address is written
 * directly; a native address that isAutoDerefHandle accepts is first resolved to a managed
 * receiver. A managed pointer is written through LLVMManagedWriteLibrary, cached per receiver up
 * to three entries and then replaced by an uncached lookup. Each execute method runs only the
 * strategies whose bits are set, and anything else transfers to the interpreter and calls
 * executeAndSpecialize, which under the node lock sets the new bit and performs the store. The
 * nested offset variant repeats this scheme with an extra long offset and adds a shared stateless
 * instance.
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

@GeneratedBy(LLVMFloatStoreNode.class)
public final class LLVMFloatStoreNodeGen extends LLVMFloatStoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the class; used both to create per-receiver cached libraries and to fetch
     * uncached ones for any receiver.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Children evaluated only by execute(VirtualFrame); both are also reported in
     * UnsupportedSpecializationException when no strategy fits.
     */
    @Child private LLVMExpressionNode addressNode;
    @Child private LLVMExpressionNode valueNode;

    // bit 0: prepared for AOT; bits 1-4: native, deref-handle, cached managed and uncached managed specializations
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached managed strategy has been given up for the uncached one; while
     * it is set, executeAndSpecialize never builds cache entries again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Stays null until the first deref-handle address is specialized, when it is inserted together
     * with derefNativeWrite.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefReceiverNode;
    @Child private LLVMManagedWriteLibrary derefNativeWrite;
    /**
     * Head of a singly linked list of per-receiver write libraries, newest first, never longer
     * than three; the fast paths read it without taking the lock.
     */
    @Child private ManagedCacheEntry managedCache;

    private LLVMFloatStoreNodeGen(LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        this.addressNode = addressNode;
        this.valueNode = valueNode;
    }

    @Override
    @ExplodeLoop
    public void executeWithTarget(Object address, Object value) {
        // Read once into a local so every check in this call sees the same bits even if another
        // thread specializes the node meanwhile.
        int state = stateBits;
        // In the interpreter an AOT-prepared node always goes to executeAndSpecialize, which drops
        // the preset bits and picks strategies from real values; compiled code keeps using the
        // preset.
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
            executeAndSpecialize(address, value);
            return;
        }
        // 0x1e covers all four strategy bits; a value that is not a Float, or a node with no
        // strategy yet, skips straight to re-specialization.
        if ((state & 0x1e) != 0 && value instanceof Float) {
            float valueCast17 = (float) value;
            // 0x6 groups the two native strategies and isAutoDerefHandle splits them, so a handle
            // address seen by a node holding only 0x2 falls through here and later adds 0x4.
            if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer addressCast3 = LLVMTypes.asNativePointer(address);
                if ((state & 0x2) != 0 && !isAutoDerefHandle(addressCast3)) {
                    doOp(addressCast3, valueCast17);
                    return;
                }
                if ((state & 0x4) != 0 && isAutoDerefHandle(addressCast3)) {
                    doOpDerefHandle(addressCast3, valueCast17, this.derefReceiverNode, this.derefNativeWrite);
                    return;
                }
            }
            // 0x18 groups the managed strategies; the cache is tried first, and the uncached path
            // is used only when its bit is set.
            if ((state & 0x18) != 0 && LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer addressCast4 = LLVMTypes.asManagedPointer(address);
                if ((state & 0x8) != 0) {
                    // Each entry's library accepts only receivers it was created for; the first
                    // accepting entry performs the write.
                    for (ManagedCacheEntry s1_ = managedCache; s1_ != null; s1_ = s1_.next) {
                        if (s1_.nativeWrite.accepts(addressCast4.getObject())) {
                            doOpManaged(addressCast4, valueCast17, s1_.nativeWrite);
                            return;
                        }
                    }
                }
                if ((state & 0x10) != 0) {
                    managedBoundaryObject(state, addressCast4, valueCast17);
                    return;
                }
            }
        }
        // Reaching this point means no enabled strategy fits; compiled code is invalidated before
        // the state changes so it never runs with stale assumptions.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    @TruffleBoundary
    private void managedBoundaryObject(int state, LLVMManagedPointer arg1ManagedPointer_, float arg2Value_) {
        // Makes this node the current encapsulating node while the uncached library runs, and the
        // finally block restores the previous one even if the write throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary managedWrite = MANAGED_WRITE_LIBRARY.getUncached(arg1ManagedPointer_.getObject());
            doOpManaged(arg1ManagedPointer_, arg2Value_, managedWrite);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as the Object overload, but the value is already a primitive float, so no
     * instanceof test is needed before the strategy checks.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer address, float value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
            executeAndSpecialize(address, value);
            return;
        }
        if ((state & 0x1e) != 0) {
            if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer addressCast3 = LLVMTypes.asNativePointer(address);
                if ((state & 0x2) != 0 && !isAutoDerefHandle(addressCast3)) {
                    doOp(addressCast3, value);
                    return;
                }
                if ((state & 0x4) != 0 && isAutoDerefHandle(addressCast3)) {
                    doOpDerefHandle(addressCast3, value, this.derefReceiverNode, this.derefNativeWrite);
                    return;
                }
            }
            if ((state & 0x18) != 0 && LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer addressCast4 = LLVMTypes.asManagedPointer(address);
                if ((state & 0x8) != 0) {
                    for (ManagedCacheEntry s1_ = managedCache; s1_ != null; s1_ = s1_.next) {
                        if (s1_.nativeWrite.accepts(addressCast4.getObject())) {
                            doOpManaged(addressCast4, value, s1_.nativeWrite);
                            return;
                        }
                    }
                }
                if ((state & 0x10) != 0) {
                    managedBoundaryPointer(state, addressCast4, value);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    /**
     * Same boundary work as managedBoundaryObject, called from the typed entry point.
     */
    @TruffleBoundary
    private void managedBoundaryPointer(int state, LLVMManagedPointer arg1ManagedPointer_, float arg2Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary managedWrite = MANAGED_WRITE_LIBRARY.getUncached(arg1ManagedPointer_.getObject());
            doOpManaged(arg1ManagedPointer_, arg2Value_, managedWrite);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the address generically and the value as float, then runs the same strategy checks
     * as the overloads.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state = stateBits;
        Object address = addressNode.executeGeneric(frameValue);
        float value;
        try {
            value = valueNode.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(address, ex.getResult());
            return;
        }
        // The AOT check comes after the children run, so their side effects happen exactly once on
        // either path.
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
            executeAndSpecialize(address, value);
            return;
        }
        // No 0x1e pre-check here, since each group test already requires its own bits.
        if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(address)) {
            LLVMNativePointer addressCast3 = LLVMTypes.asNativePointer(address);
            if ((state & 0x2) != 0 && !isAutoDerefHandle(addressCast3)) {
                doOp(addressCast3, value);
                return;
            }
            if ((state & 0x4) != 0 && isAutoDerefHandle(addressCast3)) {
                doOpDerefHandle(addressCast3, value, this.derefReceiverNode, this.derefNativeWrite);
                return;
            }
        }
        if ((state & 0x18) != 0 && LLVMTypes.isManagedPointer(address)) {
            LLVMManagedPointer addressCast4 = LLVMTypes.asManagedPointer(address);
            if ((state & 0x8) != 0) {
                for (ManagedCacheEntry s1_ = managedCache; s1_ != null; s1_ = s1_.next) {
                    if (s1_.nativeWrite.accepts(addressCast4.getObject())) {
                        doOpManaged(addressCast4, value, s1_.nativeWrite);
                        return;
                    }
                }
            }
            if ((state & 0x10) != 0) {
                managedBoundaryFrame(state, addressCast4, value);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    @TruffleBoundary
    private void managedBoundaryFrame(int state, LLVMManagedPointer arg1ManagedPointer_, float arg2Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary managedWrite = MANAGED_WRITE_LIBRARY.getUncached(arg1ManagedPointer_.getObject());
            doOpManaged(arg1ManagedPointer_, arg2Value_, managedWrite);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Picks a strategy for the given values, records it in stateBits, inserts any children it
     * needs and performs the store; the node lock serializes these changes among threads.
     */
    private void executeAndSpecialize(Object address, Object value) {
        Lock lock = getLock();
        // Tracks whether the lock is still held, because each successful branch unlocks before
        // storing and the finally block must not unlock a second time.
        boolean hasLock = true;
        lock.lock();
        try {
            // Presets from prepareForAOT are cleared first so that only strategies actually
            // observed become enabled.
            if ((stateBits & 0x1) != 0) {
                resetAOT_();
            }
            int state = stateBits;
            int exclude = excludeBits;
            if (value instanceof Float) {
                float valueCast17 = (float) value;
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer addressCast3 = LLVMTypes.asNativePointer(address);
                    // Exactly one of this test and the next holds for a native pointer, so a
                    // native address never reaches the managed branch.
                    if ((!isAutoDerefHandle(addressCast3))) {
                        this.stateBits = state = state | 0x2;
                        // The store itself runs after unlocking, so a slow or reentrant write does
                        // not block other threads that are specializing this node.
                        lock.unlock();
                        hasLock = false;
                        doOp(addressCast3, valueCast17);
                        return;
                    }
                    if (isAutoDerefHandle(addressCast3)) {
                        // The receiver node and a dispatched library with limit 3 are inserted
                        // before bit 0x4 is published, so any fast path that sees the bit finds
                        // both children.
                        this.derefReceiverNode = super.insert((LLVMDerefHandleGetReceiverNode) LLVMDerefHandleGetReceiverNodeGen.create());
                        this.derefNativeWrite = super.insert(MANAGED_WRITE_LIBRARY.createDispatched(3));
                        this.stateBits = state = state | 0x4;
                        lock.unlock();
                        hasLock = false;
                        doOpDerefHandle(addressCast3, valueCast17, this.derefReceiverNode, this.derefNativeWrite);
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer addressCast4 = LLVMTypes.asManagedPointer(address);
                    // Once the exclude bit is set, cached entries are never rebuilt and every
                    // managed write takes the uncached path below.
                    if (exclude == 0) {
                        int count5_ = 0;
                        ManagedCacheEntry s1_ = managedCache;
                        if ((state & 0x8) != 0) {
                            // Walks the list, counting entries that reject the receiver; when none
                            // matches, the count equals the list length and s1_ ends as null.
                            while (s1_ != null && !s1_.nativeWrite.accepts(addressCast4.getObject())) {
                                s1_ = s1_.next;
                                count5_++;
                            }
                        }
                        // Worked case: with three entries and a fourth kind of receiver, count5_
                        // reaches 3, no entry is added, s1_ stays null and control falls through
                        // to the uncached path.
                        if (s1_ == null && count5_ < 3) {
                            // The new entry links to the current head, so it is prepended and
                            // becomes the first one tried.
                            s1_ = super.insert(new ManagedCacheEntry(managedCache));
                            s1_.nativeWrite = s1_.insertAccessor(MANAGED_WRITE_LIBRARY.create(addressCast4.getObject()));
                            // The entry's library must be visible to lock-free readers before the
                            // entry becomes the list head they traverse.
                            MemoryFence.storeStore();
                            managedCache = s1_;
                            this.stateBits = state = state | 0x8;
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doOpManaged(addressCast4, valueCast17, s1_.nativeWrite);
                            return;
                        }
                    }
                    // Switching to uncached sets the exclude bit, discards the cache and clears
                    // 0x8 before setting 0x10, so later managed receivers go straight to the
                    // boundary method.
                    LLVMManagedWriteLibrary managedWrite = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        managedWrite = MANAGED_WRITE_LIBRARY.getUncached(addressCast4.getObject());
                        this.excludeBits = exclude = exclude | 0x1;
                        this.managedCache = null;
                        state = state & ~(0x8);
                        this.stateBits = state = state | 0x10;
                        lock.unlock();
                        hasLock = false;
                        doOpManaged(addressCast4, valueCast17, managedWrite);
                        return;
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            // Reached for a non-Float value or for an address that is neither a native nor a
            // managed pointer; the state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{addressNode, valueNode}, new Object[]{address, value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derives cost from the strategy bits, ignoring the AOT bit: no bits means UNINITIALIZED, one
     * bit with at most one cache entry means MONOMORPHIC, anything else POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0x1e) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0x1e & (state & 0x1e) - 1) == 0) {
            ManagedCacheEntry s1_ = managedCache;
            // Only the cached-managed strategy can have several entries; with two or more it
            // counts as POLYMORPHIC even though one bit is set.
            if (s1_ == null || s1_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // For adoptable nodes the caller must already hold the AST lock that executeAndSpecialize
        // uses.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0x1) != 0) {
            return;
        }
        // 0x3 marks the node as AOT-prepared and enables only the plain native strategy, which
        // needs no child nodes.
        this.stateBits = state = state | 0x3;
    }

    /**
     * Called under the lock from executeAndSpecialize; zeroing both masks lets specialization
     * start from an empty state.
     */
    private void resetAOT_() {
        int state = stateBits;
        if ((state & 0x1) == 0) {
            return;
        }
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    @GeneratedBy(LLVMFloatStoreNode.class)
    private static final class ManagedCacheEntry extends Node {

        @Child ManagedCacheEntry next;
        @Child LLVMManagedWriteLibrary nativeWrite;

        ManagedCacheEntry(ManagedCacheEntry next) {
            this.next = next;
        }

        /**
         * NONE keeps the entry from being counted as a separate node in cost reports.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    /**
     * Entry point for building the pointer-only store from its two child expressions.
     */
    public static LLVMFloatStoreNode create(LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        return new LLVMFloatStoreNodeGen(addressNode, valueNode);
    }

    @GeneratedBy(LLVMFloatStoreNode.LLVMFloatOffsetStoreNode.class)
    public static final class LLVMFloatOffsetStoreNodeGen extends LLVMFloatStoreNode.LLVMFloatOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Single stateless instance handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @Child private LLVMExpressionNode targetNode;
        @Child private LLVMExpressionNode offsetNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Same bit layout as the enclosing node's stateBits, including the exclude bit for the
         * managed cache.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        @Child private LLVMDerefHandleGetReceiverNode derefReceiverNode;
        @Child private LLVMManagedWriteLibrary derefNativeWrite;
        @Child private ManagedCacheEntry managedCache;

        private LLVMFloatOffsetStoreNodeGen(LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            this.targetNode = targetNode;
            this.offsetNode = offsetNode;
            this.valueNode = valueNode;
        }

        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer target, long offset, Object value) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                executeAndSpecialize(target, offset, value);
                return;
            }
            if ((state & 0x1e) != 0 && value instanceof Float) {
                float valueCast6 = (float) value;
                if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(target)) {
                    LLVMNativePointer targetCast2 = LLVMTypes.asNativePointer(target);
                    if ((state & 0x2) != 0 && !isAutoDerefHandle(targetCast2)) {
                        doOp(targetCast2, offset, valueCast6);
                        return;
                    }
                    if ((state & 0x4) != 0 && isAutoDerefHandle(targetCast2)) {
                        doOpDerefHandle(targetCast2, offset, valueCast6, this.derefReceiverNode, this.derefNativeWrite);
                        return;
                    }
                }
                if ((state & 0x18) != 0 && LLVMTypes.isManagedPointer(target)) {
                    LLVMManagedPointer targetCast3 = LLVMTypes.asManagedPointer(target);
                    if ((state & 0x8) != 0) {
                        for (ManagedCacheEntry s1_ = managedCache; s1_ != null; s1_ = s1_.next) {
                            if (s1_.nativeWrite.accepts(targetCast3.getObject())) {
                                doOpManaged(targetCast3, offset, valueCast6, s1_.nativeWrite);
                                return;
                            }
                        }
                    }
                    if ((state & 0x10) != 0) {
                        // Uncached receivers go through a boundary method so their library lookup
                        // stays out of compiled code.
                        managedBoundaryGeneric(state, targetCast3, offset, valueCast6);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, offset, value);
        }

        @TruffleBoundary
        private void managedBoundaryGeneric(int state, LLVMManagedPointer arg1ManagedPointer_, long arg2Long_, float arg3Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary managedWrite = MANAGED_WRITE_LIBRARY.getUncached(arg1ManagedPointer_.getObject());
                doOpManaged(arg1ManagedPointer_, arg2Long_, arg3Value_, managedWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer target, long offset, float value) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                executeAndSpecialize(target, offset, value);
                return;
            }
            if ((state & 0x1e) != 0) {
                if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(target)) {
                    LLVMNativePointer targetCast2 = LLVMTypes.asNativePointer(target);
                    if ((state & 0x2) != 0 && !isAutoDerefHandle(targetCast2)) {
                        doOp(targetCast2, offset, value);
                        return;
                    }
                    if ((state & 0x4) != 0 && isAutoDerefHandle(targetCast2)) {
                        doOpDerefHandle(targetCast2, offset, value, this.derefReceiverNode, this.derefNativeWrite);
                        return;
                    }
                }
                if ((state & 0x18) != 0 && LLVMTypes.isManagedPointer(target)) {
                    LLVMManagedPointer targetCast3 = LLVMTypes.asManagedPointer(target);
                    if ((state & 0x8) != 0) {
                        for (ManagedCacheEntry s1_ = managedCache; s1_ != null; s1_ = s1_.next) {
                            if (s1_.nativeWrite.accepts(targetCast3.getObject())) {
                                doOpManaged(targetCast3, offset, value, s1_.nativeWrite);
                                return;
                            }
                        }
                    }
                    if ((state & 0x10) != 0) {
                        managedBoundaryTarget(state, targetCast3, offset, value);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, offset, value);
        }

        @TruffleBoundary
        private void managedBoundaryTarget(int state, LLVMManagedPointer arg1ManagedPointer_, long arg2Long_, float arg3Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary managedWrite = MANAGED_WRITE_LIBRARY.getUncached(arg1ManagedPointer_.getObject());
                doOpManaged(arg1ManagedPointer_, arg2Long_, arg3Value_, managedWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = stateBits;
            float value;
            try {
                value = valueNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            // Checked after the value child runs so its side effects happen once on either path.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, value);
                return;
            }
            if ((state & 0x1e) != 0) {
                if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValueCast5 = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 0x2) != 0 && !isAutoDerefHandle(targetValueCast5)) {
                        doOp(targetValueCast5, offsetValue, value);
                        return;
                    }
                    if ((state & 0x4) != 0 && isAutoDerefHandle(targetValueCast5)) {
                        doOpDerefHandle(targetValueCast5, offsetValue, value, this.derefReceiverNode, this.derefNativeWrite);
                        return;
                    }
                }
                if ((state & 0x18) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValueCast6 = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0x8) != 0) {
                        for (ManagedCacheEntry s1_ = managedCache; s1_ != null; s1_ = s1_.next) {
                            if (s1_.nativeWrite.accepts(targetValueCast6.getObject())) {
                                doOpManaged(targetValueCast6, offsetValue, value, s1_.nativeWrite);
                                return;
                            }
                        }
                    }
                    if ((state & 0x10) != 0) {
                        managedBoundaryFrame(state, targetValueCast6, offsetValue, value);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, value);
        }

        @TruffleBoundary
        private void managedBoundaryFrame(int state, LLVMManagedPointer arg1ManagedPointer_, long arg2Long_, float arg3Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary managedWrite = MANAGED_WRITE_LIBRARY.getUncached(arg1ManagedPointer_.getObject());
                doOpManaged(arg1ManagedPointer_, arg2Long_, arg3Value_, managedWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same selection as the enclosing node's executeAndSpecialize, with the added rule that
         * the offset must be a Long; a non-Long offset throws without touching the state.
         */
        private void executeAndSpecialize(Object target, Object offset, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0x1) != 0) {
                    resetAOT_();
                }
                int state = stateBits;
                int exclude = excludeBits;
                if (offset instanceof Long) {
                    long offsetCast2 = (long) offset;
                    if (value instanceof Float) {
                        float valueCast6 = (float) value;
                        if (LLVMTypes.isNativePointer(target)) {
                            LLVMNativePointer targetCast5 = LLVMTypes.asNativePointer(target);
                            // Exactly one of the two handle tests holds, so native targets never
                            // reach the managed branch.
                            if ((!isAutoDerefHandle(targetCast5))) {
                                this.stateBits = state = state | 0x2;
                                lock.unlock();
                                hasLock = false;
                                doOp(targetCast5, offsetCast2, valueCast6);
                                return;
                            }
                            if (isAutoDerefHandle(targetCast5)) {
                                this.derefReceiverNode = super.insert((LLVMDerefHandleGetReceiverNode) LLVMDerefHandleGetReceiverNodeGen.create());
                                // Both deref children are inserted before bit 0x4 is published for
                                // lock-free readers.
                                this.derefNativeWrite = super.insert(MANAGED_WRITE_LIBRARY.createDispatched(3));
                                this.stateBits = state = state | 0x4;
                                lock.unlock();
                                hasLock = false;
                                doOpDerefHandle(targetCast5, offsetCast2, valueCast6, this.derefReceiverNode, this.derefNativeWrite);
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(target)) {
                            LLVMManagedPointer targetCast6 = LLVMTypes.asManagedPointer(target);
                            if (exclude == 0) {
                                int count7_ = 0;
                                ManagedCacheEntry s1_ = managedCache;
                                if ((state & 0x8) != 0) {
                                    while (s1_ != null && !s1_.nativeWrite.accepts(targetCast6.getObject())) {
                                        s1_ = s1_.next;
                                        count7_++;
                                    }
                                }
                                // Same limit of three entries; a fourth receiver kind switches the
                                // node to the uncached managed strategy.
                                if (s1_ == null && count7_ < 3) {
                                    s1_ = super.insert(new ManagedCacheEntry(managedCache));
                                    s1_.nativeWrite = s1_.insertAccessor(MANAGED_WRITE_LIBRARY.create(targetCast6.getObject()));
                                    // Publishes the filled entry only after its library field is
                                    // visible to other threads.
                                    MemoryFence.storeStore();
                                    managedCache = s1_;
                                    this.stateBits = state = state | 0x8;
                                }
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doOpManaged(targetCast6, offsetCast2, valueCast6, s1_.nativeWrite);
                                    return;
                                }
                            }
                            LLVMManagedWriteLibrary managedWrite = null;
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                managedWrite = MANAGED_WRITE_LIBRARY.getUncached(targetCast6.getObject());
                                // Exclusion is permanent until an AOT reset: the cache is dropped
                                // and 0x8 cleared before 0x10 is set.
                                this.excludeBits = exclude = exclude | 0x1;
                                this.managedCache = null;
                                state = state & ~(0x8);
                                this.stateBits = state = state | 0x10;
                                lock.unlock();
                                hasLock = false;
                                doOpManaged(targetCast6, offsetCast2, valueCast6, managedWrite);
                                return;
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                    }
                }
                // Lists all three children and the values that matched no strategy.
                throw new UnsupportedSpecializationException(this, new Node[]{targetNode, offsetNode, valueNode}, new Object[]{target, offset, value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0x1e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0x1e & (state & 0x1e) - 1) == 0) {
                ManagedCacheEntry s1_ = managedCache;
                if (s1_ == null || s1_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0x1) != 0) {
                return;
            }
            // Unlike the enclosing node, preparation also builds the deref-handle children and
            // prepares them recursively, so bit 0x4 can be enabled ahead of time too.
            this.derefReceiverNode = super.insert((LLVMDerefHandleGetReceiverNode) LLVMDerefHandleGetReceiverNodeGen.create());
            this.derefNativeWrite = super.insert(MANAGED_WRITE_LIBRARY.createDispatched(3));
            assert NodeUtil.assertRecursion(this.derefReceiverNode, 1);
            ((GenerateAOT.Provider) this.derefReceiverNode).prepareForAOT(language, root);
            // The dispatched library is prepared only when it implements GenerateAOT.Provider; the
            // receiver node is cast unconditionally.
            if (this.derefNativeWrite instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.derefNativeWrite, 1);
                ((GenerateAOT.Provider) this.derefNativeWrite).prepareForAOT(language, root);
            }
            // 0x7 is the AOT bit plus both native strategies; the managed strategies still need
            // real receivers at run time.
            this.stateBits = state = state | 0x7;
        }

        /**
         * Besides zeroing both masks, drops derefNativeWrite; executeAndSpecialize inserts both
         * deref children again whenever it enables bit 0x4.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
            this.derefNativeWrite = null;
        }

        @GeneratedBy(LLVMFloatStoreNode.LLVMFloatOffsetStoreNode.class)
        private static final class ManagedCacheEntry extends Node {

            @Child ManagedCacheEntry next;
            @Child LLVMManagedWriteLibrary nativeWrite;

            ManagedCacheEntry(ManagedCacheEntry next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        @GeneratedBy(LLVMFloatStoreNode.LLVMFloatOffsetStoreNode.class)
        private static final class Uncached extends LLVMFloatStoreNode.LLVMFloatOffsetStoreNode {

            @Override
            @TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer target, long offset, Object value) {
                if (value instanceof Float) {
                    float valueCast6 = (float) value;
                    if (LLVMTypes.isNativePointer(target)) {
                        LLVMNativePointer targetCast2 = LLVMTypes.asNativePointer(target);
                        if (!isAutoDerefHandle(targetCast2)) {
                            doOp(targetCast2, offset, valueCast6);
                            return;
                        }
                        if (isAutoDerefHandle(targetCast2)) {
                            // With no cached children, the deref path uses the uncached receiver
                            // node and an uncached library that is not tied to one receiver.
                            doOpDerefHandle(targetCast2, offset, valueCast6, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(target)) {
                        LLVMManagedPointer targetCast3 = LLVMTypes.asManagedPointer(target);
                        // Managed targets get an uncached library looked up for their specific
                        // object on every call.
                        doOpManaged(targetCast3, offset, valueCast6, MANAGED_WRITE_LIBRARY.getUncached(targetCast3.getObject()));
                        return;
                    }
                }
                // The instance has no child nodes, so the exception lists nulls in their places.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{target, offset, value});
            }

            @Override
            @TruffleBoundary
            public void executeWithTarget(LLVMPointer target, long offset, float value) {
                if (LLVMTypes.isNativePointer(target)) {
                    LLVMNativePointer targetCast2 = LLVMTypes.asNativePointer(target);
                    if (!isAutoDerefHandle(targetCast2)) {
                        doOp(targetCast2, offset, value);
                        return;
                    }
                    if (isAutoDerefHandle(targetCast2)) {
                        doOpDerefHandle(targetCast2, offset, value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(target)) {
                    LLVMManagedPointer targetCast3 = LLVMTypes.asManagedPointer(target);
                    doOpManaged(targetCast3, offset, value, MANAGED_WRITE_LIBRARY.getUncached(targetCast3.getObject()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{target, offset, value});
            }

            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                // This entry point needs valueNode to evaluate the value, and the shared instance
                // has no children.
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            public NodeCost getCost() {
                // Reported as MEGAMORPHIC since it serves every case generically.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the one shared instance is never inserted into a tree and
                // needs no lock.
                return false;
            }
        }

        /**
         * Entry point for building the offset store from its three child expressions.
         */
        public static LLVMFloatStoreNode.LLVMFloatOffsetStoreNode create(LLVMExpressionNode targetNode, LLVMExpressionNode offsetNode, LLVMExpressionNode valueNode) {
            return new LLVMFloatOffsetStoreNodeGen(targetNode, offsetNode, valueNode);
        }

        /**
         * Returns the shared stateless instance for callers that pass all arguments directly.
         */
        public static LLVMFloatStoreNode.LLVMFloatOffsetStoreNode getUncached() {
            return UNCACHED;
        }
    }
}
