/*
 * Stores a 32-bit integer to memory. At run time it picks one of three routes: a raw native write,
 * a write through an auto-dereferenced handle, or a write through the managed-write library for
 * managed pointers. Each entry point tests the case bits in stateBits and calls the matching doOp
 * variant. When no enabled case fits, it invalidates compiled code and calls executeAndSpecialize,
 * which under the node lock enables a case, records it and then performs the store. Managed
 * pointers are first served by a chain of at most three cached library nodes, after which the node
 * switches to a per-call uncached lookup. The nested offset node repeats this scheme for a base
 * pointer plus a long offset and adds a shared uncached instance for callers without a node tree.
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
 * Meaning of the bits in stateBits: 0b1 marks a state prepared ahead of time, 0b10 a plain native
 * store, 0b100 a native pointer that is an auto-deref handle, 0b1000 the cached managed store and
 * 0b10000 the uncached managed store. The mask 0b11110 therefore asks whether any case is enabled
 * while ignoring the ahead-of-time flag.
 */
@GeneratedBy(LLVMI32StoreNode.class)
public final class LLVMI32StoreNodeGen extends LLVMI32StoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the class and shared by every instance. It supplies cached, dispatched and
     * uncached library instances.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated generically by execute(VirtualFrame). Only native or managed pointers match a
     * case; anything else ends in UnsupportedSpecializationException.
     */
    private @Child LLVMExpressionNode addressNode;
    /**
     * Evaluated as an i32. A non-int result arrives through UnexpectedResultException.
     */
    private @Child LLVMExpressionNode valueNode;
    /**
     * Compilation-final, so compiled code folds the bit tests into constants. The fast paths
     * therefore call transferToInterpreterAndInvalidate before anything can change it, and the
     * writes happen under the node lock.
     */
    private @CompilationFinal volatile int stateBits;
    /**
     * Bit 0b1 is set once the uncached managed case has replaced the cached one. After that,
     * executeAndSpecialize never adds cache entries again.
     */
    private @CompilationFinal volatile int excludeBits;

    /**
     * Created together with derefHandleWrite_ when the 0b100 case is first enabled or during
     * ahead-of-time preparation. It is read only when that bit is set.
     */
    private @Child LLVMDerefHandleGetReceiverNode derefHandleReceiver_;
    /**
     * Dispatched library with a limit of 3, shared by all handle stores this node performs.
     */
    private @Child LLVMManagedWriteLibrary derefHandleWrite_;
    /**
     * Head of the managed cache chain. New entries are prepended, so the most recently added
     * library is probed first. It is null while empty and becomes null again on the switch to the
     * uncached case.
     */
    private @Child OpManaged0Data managedCache;

    /**
     * Reached only through create. No case is enabled until the first execution.
     */
    private LLVMI32StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Entry point for already evaluated operands. The boxed value must be an Integer for any case
     * to match. Cases are tried in the same order executeAndSpecialize enables them: native
     * non-handle, native handle, cached managed, uncached managed. ExplodeLoop unrolls the cache
     * walk, which stays finite because the chain never exceeds three entries.
     */
    @ExplodeLoop
    public void executeWithTarget(Object addressValue, Object valueValue) {
        int state = stateBits;
        // After ahead-of-time preparation, the first interpreted call goes through
        // executeAndSpecialize, which wipes the prepared bits and respecializes from real inputs.
        // Compiled code keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // With no case bit set, none of the branches below could match, so control drops straight
        // to specialization.
        if ((state & 0b11110) != 0) {
            if (valueValue instanceof Integer) {
                int valueValue_ = (int) valueValue;
                // isAutoDerefHandle splits native pointers into two disjoint cases. A node that
                // has seen both kinds has 0b10 and 0b100 set together.
                if (((state & 0b110) != 0) && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (((state & 0b10) != 0) && !(isAutoDerefHandle(addressValue_))) {
                        doOp(addressValue_, valueValue_);
                        return;
                    } else if (((state & 0b100) != 0) && isAutoDerefHandle(addressValue_)) {
                        doOpDerefHandle(addressValue_, valueValue_, derefHandleReceiver_, derefHandleWrite_);
                        return;
                    }
                }
                if (((state & 0b11000) != 0) && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state & 0b1000) != 0) {
                        // Linear probe: the first entry whose library accepts the pointer's object
                        // performs the store.
                        for (OpManaged0Data s1 = managedCache; s1 != null; s1 = s1.next) {
                            if ((s1.nativeWrite.accepts(addressValue_.getObject()))) {
                                doOpManaged(addressValue_, valueValue_, s1.nativeWrite);
                                return;
                            }
                        }
                    }
                    // Reached when the cache was discarded or no cached entry accepted the object.
                    // The library is then looked up on every call.
                    if ((state & 0b10000) != 0) {
                        managedStoreBoundary(state, addressValue_, valueValue_);
                        return;
                    }
                }
            }
        }
        // The input matches no enabled case. Compiled code is discarded before the state changes
        // so it cannot keep running on the old constant bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Runs the uncached managed store outside compiled code, because getUncached performs a
     * dynamic lookup per receiver object. While the write runs, this node is installed as the
     * encapsulating node so the uncached library can attribute its work to this location. The
     * previous node is restored in finally, even when the write throws.
     */
    @TruffleBoundary
    private void managedStoreBoundary(int state, LLVMManagedPointer addressValue_, int valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeInterop = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            doOpManaged(addressValue_, valueValue_, nativeInterop);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Typed overload for callers that already hold an LLVMPointer and an int, so no Integer check
     * is needed. Otherwise it uses the same decision order as the Object overload, and on fallback
     * the int is boxed for executeAndSpecialize.
     */
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, int valueValue) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state & 0b11110) != 0) {
            if (((state & 0b110) != 0) && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (((state & 0b10) != 0) && !(isAutoDerefHandle(addressValue_))) {
                    doOp(addressValue_, valueValue);
                    return;
                } else if (((state & 0b100) != 0) && isAutoDerefHandle(addressValue_)) {
                    doOpDerefHandle(addressValue_, valueValue, derefHandleReceiver_, derefHandleWrite_);
                    return;
                }
            }
            if (((state & 0b11000) != 0) && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0) {
                    for (OpManaged0Data s1 = managedCache; s1 != null; s1 = s1.next) {
                        if ((s1.nativeWrite.accepts(addressValue_1.getObject()))) {
                            doOpManaged(addressValue_1, valueValue, s1.nativeWrite);
                            return;
                        }
                    }
                }
                if ((state & 0b10000) != 0) {
                    managedStoreBoundary0(state, addressValue_1, valueValue);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Same boundary as managedStoreBoundary, used by the typed overload.
     */
    @TruffleBoundary
    private void managedStoreBoundary0(int state, LLVMManagedPointer addressValue_, int valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeInterop = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            doOpManaged(addressValue_, valueValue, nativeInterop);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Tree-driven entry point. It evaluates the address child before the value child, so their
     * side effects keep that order even when the store later fails. There is no up-front all-bits
     * test here: with state 0 every branch fails and control reaches specialization.
     */
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state = stateBits;
        Object addressValue = this.addressNode.executeGeneric(frameValue);
        int valueValue;
        try {
            valueValue = this.valueNode.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(addressValue, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if (((state & 0b110) != 0) && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if (((state & 0b10) != 0) && !(isAutoDerefHandle(addressValue_))) {
                doOp(addressValue_, valueValue);
                return;
            } else if (((state & 0b100) != 0) && isAutoDerefHandle(addressValue_)) {
                doOpDerefHandle(addressValue_, valueValue, derefHandleReceiver_, derefHandleWrite_);
                return;
            }
        }
        if (((state & 0b11000) != 0) && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0) {
                for (OpManaged0Data s1 = managedCache; s1 != null; s1 = s1.next) {
                    if ((s1.nativeWrite.accepts(addressValue_.getObject()))) {
                        doOpManaged(addressValue_, valueValue, s1.nativeWrite);
                        return;
                    }
                }
            }
            if ((state & 0b10000) != 0) {
                managedStoreBoundary1(state, addressValue_, valueValue);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Same boundary as managedStoreBoundary, used by execute(VirtualFrame).
     */
    @TruffleBoundary
    private void managedStoreBoundary1(int state, LLVMManagedPointer addressValue_, int valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeInterop = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            doOpManaged(addressValue_, valueValue, nativeInterop);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path, always entered under the node lock. It picks the first case matching the inputs,
     * records it in stateBits (and excludeBits), then releases the lock before doing the store, so
     * the write itself never runs while holding the lock. hasLock tells the finally block whether
     * an unlock is still owed. Inputs that fit no case throw UnsupportedSpecializationException
     * naming both children.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A state prepared ahead of time is cleared on the first real specialization, so the
            // bits afterwards reflect only observed inputs.
            if ((stateBits & 0b1) != 0) {
                resetAOT();
            }
            int state = stateBits;
            int exclude = excludeBits;
            if (valueValue instanceof Integer) {
                int valueValue_ = (int) valueValue;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!(isAutoDerefHandle(addressValue_))) {
                        {
                            state = state | 0b10;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            doOp(addressValue_, valueValue_);
                            return;
                        }
                    } else if (isAutoDerefHandle(addressValue_)) {
                        // Both children are assigned before stateBits is written, so the 0b100 bit
                        // is never published ahead of the nodes that case reads.
                        this.derefHandleReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        this.derefHandleWrite_ = super.insert(MANAGED_WRITE_LIBRARY_.createDispatched(3));
                        state = state | 0b100;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        doOpDerefHandle(addressValue_, valueValue_, derefHandleReceiver_, derefHandleWrite_);
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // The cached route is considered only until the uncached case has excluded it.
                    if (exclude == 0) {
                        {
                            OpManaged0Data s5_ = this.managedCache;
                            // Counts entries probed without a match, which caps the chain at
                            // three. With an empty cache the count stays 0 and a first entry is
                            // added. With three entries that all refuse the object, the walk ends
                            // at null with a count of 3, nothing is added, and control falls
                            // through to the uncached case.
                            int s5__threshold = 0;
                            // When the cached case is not yet enabled, the walk is skipped and the
                            // count stays 0.
                            if ((state & 0b1000) != 0) {
                                while (s5_ != null && !(s5_.nativeWrite.accepts(addressValue_.getObject()))) {
                                    s5_ = s5_.next;
                                    s5__threshold++;
                                }
                            }
                            if (s5_ == null && s5__threshold < 3) {
                                // The new entry links to the current head and becomes the new
                                // head. It is inserted first so the library node it receives is
                                // adopted beneath it.
                                s5_ = super.insert(new OpManaged0Data(managedCache));
                                // The cached library is created for this receiver object; its
                                // accepts check later decides which objects may reuse the entry.
                                s5_.nativeWrite = s5_.insertAccessor((MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                                // Makes the entry's fields visible before managedCache publishes
                                // it. A fast-path reader outside the lock therefore never sees an
                                // entry whose nativeWrite is still unset.
                                MemoryFence.storeStore();
                                this.managedCache = s5_;
                                state = state | 0b1000;
                                stateBits = state;
                            }
                            if (s5_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doOpManaged(addressValue_, valueValue_, s5_.nativeWrite);
                                return;
                            }
                        }
                    }
                    {
                        // Switch to the uncached case: set the exclude bit, drop the whole cache,
                        // clear 0b1000 and set 0b10000. Example: state 0b1010 becomes (0b1010 &
                        // 0xfffffff7) | 0b10000 = 0b10010, keeping the native case.
                        LLVMManagedWriteLibrary nativeInterop = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // The uncached lookup and the write both run with this node as the
                        // encapsulating node. The previous node is restored even if the write
                        // throws.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            nativeInterop = MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                            exclude = exclude | 0b1;
                            this.excludeBits = exclude;
                            this.managedCache = null;
                            state = state & 0xfffffff7 /* remove 0b1000 */;
                            state = state | 0b10000;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            doOpManaged(addressValue_, valueValue_, nativeInterop);
                            return;
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Reached when the value is not an Integer or the address is neither a native nor a
            // managed pointer.
            throw new UnsupportedSpecializationException(this, new Node[]{addressNode, valueNode}, addressValue, valueValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no case bit is set. x & (x - 1) clears the lowest set bit, so the
     * result is zero exactly when one case is enabled. Example: 0b1000 & 0b0111 = 0, which is
     * monomorphic if the cache holds at most one entry. Example: 0b0110 & 0b0101 = 0b0100, which
     * is polymorphic. The ahead-of-time bit is masked off first.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            int s2 = (state & 0b11110) & ((state & 0b11110) - 1);
            if (s2 == 0) {
                OpManaged0Data s6_ = managedCache;
                if (s6_ == null || s6_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Creates the handle children up front and prepares the receiver node recursively. It then
     * sets 0b111, which is the ahead-of-time flag plus the native and handle cases, so compiled
     * code can store through native pointers without specializing first. Managed cases are not
     * prepared. It does nothing when already prepared, and an adoptable node requires the caller
     * to hold its lock.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;

        if ((state & 0b1) != 0) {
            return;
        }
        this.derefHandleReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        this.derefHandleWrite_ = super.insert(MANAGED_WRITE_LIBRARY_.createDispatched(3));
        assert NodeUtil.assertRecursion(derefHandleReceiver_, 0b1);
        ((GenerateAOT.Provider) derefHandleReceiver_).prepareForAOT(language, root);
        // The dispatched library is prepared only if it implements the provider interface, while
        // the receiver node is cast unconditionally.
        if (derefHandleWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(derefHandleWrite_, 0b1);
            ((GenerateAOT.Provider) derefHandleWrite_).prepareForAOT(language, root);
        }
        state = state | 0b111;
        stateBits = state;
    }

    /**
     * Does nothing unless the ahead-of-time flag is set. It clears every case bit and the
     * exclusion so executeAndSpecialize starts from an empty state. It also drops
     * derefHandleWrite_, which the handle case recreates when it is enabled again.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0) {
            return;
        }
        state = 0;
        stateBits = state;
        this.excludeBits = 0;
        this.derefHandleWrite_ = null;
    }

    /**
     * One cache entry. It is a Node so its library child is adopted into the tree, and next points
     * to older entries.
     */
    @GeneratedBy(LLVMI32StoreNode.class)
    private static final class OpManaged0Data extends Node {

        @Child OpManaged0Data next;
        @Child LLVMManagedWriteLibrary nativeWrite;

        OpManaged0Data(OpManaged0Data next) {
            this.next = next;
        }

        /**
         * NONE keeps entries out of the cost calculation; the owning node's getCost accounts for
         * the chain length itself.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes insert so the enclosing node can adopt a library under this entry rather than
         * under itself.
         */
        @SuppressWarnings({"unchecked", "unused"})
        <T extends Node> T insertAccessor(T node_) {
            return super.insert(node_);
        }
    }

    /**
     * Factory for the plain store node; the result starts with no case enabled.
     */
    public static LLVMI32StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI32StoreNodeGen(address, value);
    }

    /**
     * Writes a 32-bit integer at a base pointer plus a long offset, with the same bit layout, case
     * order and three-entry cache as the outer node. Every execute method here receives target and
     * offset as arguments, and these private fields are read only for the exception's node list.
     */
    @GeneratedBy(LLVMI32StoreNode.LLVMI32OffsetStoreNode.class)
    public static final class LLVMI32OffsetStoreNodeGen extends LLVMI32StoreNode.LLVMI32OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Single stateless instance handed out by getUncached.
         */
        private static final LLVMI32OffsetStoreNodeGen.Uncached UNCACHED = new LLVMI32OffsetStoreNodeGen.Uncached();

        private @Child LLVMExpressionNode targetNode;
        private @Child LLVMExpressionNode offsetNode;
        private @Child LLVMExpressionNode valueNode;
        /**
         * Same bit layout as the outer node's stateBits; written only under the node lock.
         */
        private @CompilationFinal volatile int stateBits;
        /**
         * Bit 0b1 stops cache growth once the uncached managed case has been chosen.
         */
        private @CompilationFinal volatile int excludeBits;

        private @Child LLVMDerefHandleGetReceiverNode derefHandleReceiver_;
        private @Child LLVMManagedWriteLibrary derefHandleWrite_;
        /**
         * This node's own cache chain of at most three entries, newest first.
         */
        private @Child OpManaged0Data managedCache;

        private LLVMI32OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.targetNode = target;
            this.offsetNode = offset;
            this.valueNode = value;
        }

        /**
         * Boxed-value entry point. The value must be an Integer, and the offset is already a
         * primitive long.
         */
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state & 0b11110) != 0) {
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int) valueValue;
                    if (((state & 0b110) != 0) && LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (((state & 0b10) != 0) && !(isAutoDerefHandle(targetValue_))) {
                            doOp(targetValue_, offsetValue, valueValue_);
                            return;
                        } else if (((state & 0b100) != 0) && isAutoDerefHandle(targetValue_)) {
                            doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleReceiver_, derefHandleWrite_);
                            return;
                        }
                    }
                    if (((state & 0b11000) != 0) && LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        if ((state & 0b1000) != 0) {
                            for (OpManaged0Data s1 = managedCache; s1 != null; s1 = s1.next) {
                                if ((s1.nativeWrite.accepts(targetValue_.getObject()))) {
                                    doOpManaged(targetValue_, offsetValue, valueValue_, s1.nativeWrite);
                                    return;
                                }
                            }
                        }
                        if ((state & 0b10000) != 0) {
                            managedStoreBoundary(state, targetValue_, offsetValue, valueValue_);
                            return;
                        }
                    }
                }
            }
            // No enabled case fits, so compiled code is invalidated before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Uncached managed store with offset, kept out of compiled code. This node is installed as
         * the encapsulating node during the write and the previous one is restored in finally.
         */
        @TruffleBoundary
        private void managedStoreBoundary(int state, LLVMManagedPointer targetValue_, long offsetValue, int valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeInterop = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                doOpManaged(targetValue_, offsetValue, valueValue_, nativeInterop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed overload; on fallback the offset and value are boxed for executeAndSpecialize.
         */
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, int valueValue) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state & 0b11110) != 0) {
                if (((state & 0b110) != 0) && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (((state & 0b10) != 0) && !(isAutoDerefHandle(targetValue_))) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    } else if (((state & 0b100) != 0) && isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue, derefHandleReceiver_, derefHandleWrite_);
                        return;
                    }
                }
                if (((state & 0b11000) != 0) && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_1 = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b1000) != 0) {
                        for (OpManaged0Data s1 = managedCache; s1 != null; s1 = s1.next) {
                            if ((s1.nativeWrite.accepts(targetValue_1.getObject()))) {
                                doOpManaged(targetValue_1, offsetValue, valueValue, s1.nativeWrite);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        managedStoreBoundary0(state, targetValue_1, offsetValue, valueValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Same boundary as managedStoreBoundary, used by the typed overload.
         */
        @TruffleBoundary
        private void managedStoreBoundary0(int state, LLVMManagedPointer targetValue_, long offsetValue, int valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeInterop = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                doOpManaged(targetValue_, offsetValue, valueValue, nativeInterop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Only the value child is evaluated here; the caller supplies target and offset already
         * computed. A non-int value reaches executeAndSpecialize as it was produced.
         */
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = stateBits;
            int valueValue;
            try {
                valueValue = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state & 0b11110) != 0) {
                if (((state & 0b110) != 0) && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (((state & 0b10) != 0) && !(isAutoDerefHandle(targetValue_))) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    } else if (((state & 0b100) != 0) && isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue, derefHandleReceiver_, derefHandleWrite_);
                        return;
                    }
                }
                if (((state & 0b11000) != 0) && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_1 = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b1000) != 0) {
                        for (OpManaged0Data s1 = managedCache; s1 != null; s1 = s1.next) {
                            if ((s1.nativeWrite.accepts(targetValue_1.getObject()))) {
                                doOpManaged(targetValue_1, offsetValue, valueValue, s1.nativeWrite);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        managedStoreBoundary1(state, targetValue_1, offsetValue, valueValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        @TruffleBoundary
        private void managedStoreBoundary1(int state, LLVMManagedPointer targetValue_, long offsetValue, int valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeInterop = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                doOpManaged(targetValue_, offsetValue, valueValue, nativeInterop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path under the node lock. Every entry point boxes the offset, so a non-Long offset
         * can only come from elsewhere and then throws. As in the outer node, the lock is released
         * before the store and hasLock tells the finally block whether it still must unlock.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAOT();
                }
                int state = stateBits;
                int exclude = excludeBits;
                if (offsetValue instanceof Long) {
                    long offsetValue_ = (long) offsetValue;
                    if (valueValue instanceof Integer) {
                        int valueValue_ = (int) valueValue;
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (!(isAutoDerefHandle(targetValue_))) {
                                {
                                    state = state | 0b10;
                                    stateBits = state;
                                    lock.unlock();
                                    hasLock = false;
                                    doOp(targetValue_, offsetValue_, valueValue_);
                                    return;
                                }
                            } else if (isAutoDerefHandle(targetValue_)) {
                                // Children are assigned before stateBits is written, so the handle
                                // case is never visible without them.
                                this.derefHandleReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                                this.derefHandleWrite_ = super.insert(MANAGED_WRITE_LIBRARY_.createDispatched(3));
                                state = state | 0b100;
                                stateBits = state;
                                lock.unlock();
                                hasLock = false;
                                doOpDerefHandle(targetValue_, offsetValue_, valueValue_, derefHandleReceiver_, derefHandleWrite_);
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if (exclude == 0) {
                                {
                                    OpManaged0Data s7_ = this.managedCache;
                                    // Caps the chain at three. Example: two non-accepting entries
                                    // give a count of 2, so a third is added; with three, nothing
                                    // is added and the uncached case takes over.
                                    int s7__threshold = 0;
                                    if ((state & 0b1000) != 0) {
                                        while (s7_ != null && !(s7_.nativeWrite.accepts(targetValue_.getObject()))) {
                                            s7_ = s7_.next;
                                            s7__threshold++;
                                        }
                                    }
                                    if (s7_ == null && s7__threshold < 3) {
                                        s7_ = super.insert(new OpManaged0Data(managedCache));
                                        s7_.nativeWrite = s7_.insertAccessor((MANAGED_WRITE_LIBRARY_.create(targetValue_.getObject())));
                                        // Publishes the entry's fields before the entry becomes
                                        // reachable from managedCache.
                                        MemoryFence.storeStore();
                                        this.managedCache = s7_;
                                        state = state | 0b1000;
                                        stateBits = state;
                                    }
                                    if (s7_ != null) {
                                        lock.unlock();
                                        hasLock = false;
                                        doOpManaged(targetValue_, offsetValue_, valueValue_, s7_.nativeWrite);
                                        return;
                                    }
                                }
                            }
                            {
                                // Permanent switch to the uncached managed case: the exclude bit
                                // is set, the cache is dropped, 0b1000 is cleared and 0b10000 is
                                // set.
                                LLVMManagedWriteLibrary nativeInterop = null;
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    nativeInterop = MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                                    exclude = exclude | 0b1;
                                    this.excludeBits = exclude;
                                    this.managedCache = null;
                                    state = state & 0xfffffff7 /* remove 0b1000 */;
                                    state = state | 0b10000;
                                    stateBits = state;
                                    lock.unlock();
                                    hasLock = false;
                                    doOpManaged(targetValue_, offsetValue_, valueValue_, nativeInterop);
                                    return;
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // Reached for a non-Long offset, a non-Integer value, or a target that is neither
                // native nor managed.
                throw new UnsupportedSpecializationException(this, new Node[]{targetNode, offsetNode, valueNode}, targetValue, offsetValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the outer node: one case bit plus at most one cache entry is
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                int s3 = (state & 0b11110) & ((state & 0b11110) - 1);
                if (s3 == 0) {
                    OpManaged0Data s8_ = managedCache;
                    if (s8_ == null || s8_.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Same preparation as the outer node. It sets 0b111 after preparing the handle receiver
         * and, when possible, the dispatched library.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;

            if ((state & 0b1) != 0) {
                return;
            }
            this.derefHandleReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            this.derefHandleWrite_ = super.insert(MANAGED_WRITE_LIBRARY_.createDispatched(3));
            assert NodeUtil.assertRecursion(derefHandleReceiver_, 0b1);
            ((GenerateAOT.Provider) derefHandleReceiver_).prepareForAOT(language, root);
            if (derefHandleWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(derefHandleWrite_, 0b1);
                ((GenerateAOT.Provider) derefHandleWrite_).prepareForAOT(language, root);
            }
            state = state | 0b111;
            stateBits = state;
        }

        /**
         * Clears all case and exclusion bits once the ahead-of-time flag is found, and drops
         * derefHandleWrite_ for recreation.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            state = 0;
            stateBits = state;
            this.excludeBits = 0;
            this.derefHandleWrite_ = null;
        }

        /**
         * Stateless variant with no cache and no children. Each call decides the case afresh and
         * uses uncached libraries and the uncached receiver node. It is not adoptable, so one
         * instance can serve any number of callers.
         */
        @GeneratedBy(LLVMI32StoreNode.LLVMI32OffsetStoreNode.class)
        private static final class Uncached extends LLVMI32StoreNode.LLVMI32OffsetStoreNode {

            /**
             * Boundary keeps the per-call library lookups out of compiled code.
             */
            @TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!(isAutoDerefHandle(targetValue_))) {
                            {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                        } else if (isAutoDerefHandle(targetValue_)) {
                            {
                                // The handle write uses getUncached() without a receiver, the
                                // library's dispatching uncached instance. Managed pointers
                                // instead get one looked up for their own object.
                                doOpDerefHandle(targetValue_, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (MANAGED_WRITE_LIBRARY_.getUncached()));
                                return;
                            }
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        {
                            doOpManaged(targetValue_, offsetValue, valueValue_, (MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject())));
                            return;
                        }
                    }
                }
                // Null entries stand where the children would be, since this instance has none.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, targetValue, offsetValue, valueValue);
            }

            @TruffleBoundary
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, int valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (!(isAutoDerefHandle(targetValue_))) {
                        {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                    } else if (isAutoDerefHandle(targetValue_)) {
                        {
                            doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (MANAGED_WRITE_LIBRARY_.getUncached()));
                            return;
                        }
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    {
                        doOpManaged(targetValue_, offsetValue, valueValue, (MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject())));
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, targetValue, offsetValue, valueValue);
            }

            /**
             * Needs the value child, which this instance lacks; callers must use an overload that
             * takes every operand.
             */
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            /**
             * Reported as MEGAMORPHIC because every call redoes the full dispatch.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false keeps this shared instance from ever being inserted under a parent.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }

        @GeneratedBy(LLVMI32StoreNode.LLVMI32OffsetStoreNode.class)
        private static final class OpManaged0Data extends Node {

            @Child OpManaged0Data next;
            @Child LLVMManagedWriteLibrary nativeWrite;

            OpManaged0Data(OpManaged0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked", "unused"})
            <T extends Node> T insertAccessor(T node_) {
                return super.insert(node_);
            }
        }

        /**
         * Factory for the offset store node; the result starts with no case enabled.
         */
        public static LLVMI32StoreNode.LLVMI32OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared uncached instance, usable without a node tree.
         */
        public static LLVMI32StoreNode.LLVMI32OffsetStoreNode getUncached() {
            return UNCACHED;
        }
    }
}
