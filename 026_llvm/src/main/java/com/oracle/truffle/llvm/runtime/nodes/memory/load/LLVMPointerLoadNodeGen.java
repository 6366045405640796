/*
 * Loads a pointer value from an address that may be a native pointer, a native pointer that is an
 * automatically dereferenced handle, or a managed pointer whose object is read through
 * LLVMManagedReadLibrary. Each execute method dispatches on the bits of state_0_, and any input
 * that no active bit covers goes to executeAndSpecialize. That method takes the node lock, sets a
 * new bit, installs any child nodes or cache entries needed, and runs the matching do* method. The
 * managed case keeps a chain of at most three receiver-specific library entries, then switches
 * once for good to one uncached library lookup. prepareForAOT presets the native bits, and the
 * first interpreter run after it clears them again through resetAOT_. The nested offset node
 * repeats this scheme for a pointer plus a long offset and adds a stateless uncached instance.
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

/**
 * Specializing node for a load through an address child. The state bits choose which of the do*
 * methods inherited from LLVMPointerLoadNode may run without respecializing, and the child fields
 * hold what those methods need.
 */
@GeneratedBy(LLVMPointerLoadNode.class)
public final class LLVMPointerLoadNodeGen extends LLVMPointerLoadNode implements GenerateAOT.Provider {

    /**
     * Shared by every instance. It hands out receiver-specific libraries for the cache chain,
     * dispatched libraries for the handle path, and uncached libraries for the fallback.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LLVM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Evaluated only by executeGeneric. The executeWithTarget methods take an already computed
     * address instead.
     */
    @Child private LLVMExpressionNode address_;

    // Bit 0x1: prepared for AOT; bits 0x2-0x10: active specializations.
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0x1 is set once the managed cache chain has been given up for the uncached lookup. From
     * then on executeAndSpecialize never adds a cache entry again.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Installed under the lock when the deref-handle bit 0x4 is first set, or by prepareForAOT.
     * The fast path reads it only while bit 0x4 is set.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandle_getReceiver_;
    /**
     * Dispatched library with a limit of 3 receivers, passed to doDerefHandle together with the
     * receiver node above.
     */
    @Child private LLVMManagedReadLibrary derefHandle_nativeRead_;
    /**
     * Head of a singly linked chain of managed-pointer cache entries, newest first. It holds at
     * most three entries and is cleared to null when the uncached variant takes over.
     */
    @Child private IndirectedForeign0Data indirectedForeign0_cache;

    private LLVMPointerLoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Fast path for an address given as a plain Object. Native pointers are tested before managed
     * ones, and a native pointer takes exactly one of the 0x2 or 0x4 branches depending on
     * isAutoDerefHandle.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        int state_0 = state_0_;
        // After prepareForAOT the preset bits must not be trusted in the interpreter.
        // executeAndSpecialize resets them and builds the state from real inputs.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
            return executeAndSpecialize(addressValue);
        }
        // Mask 0x6 covers both native branches, so the type test is skipped when neither native
        // specialization is active.
        if ((state_0 & 0x6) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            // If only bit 0x2 is set and the pointer is a handle, neither branch matches. Control
            // then reaches the fallthrough, which adds bit 0x4.
            if ((state_0 & 0x2) != 0 && !isAutoDerefHandle(addressValue_)) {
                return doNativePointer(addressValue_);
            }
            if ((state_0 & 0x4) != 0 && isAutoDerefHandle(addressValue_)) {
                return doDerefHandle(addressValue_, this.derefHandle_getReceiver_, this.derefHandle_nativeRead_);
            }
        }
        // Mask 0x18 covers the cached chain (0x8) and the uncached lookup (0x10). Executes' state
        // never has both, because setting 0x10 clears 0x8.
        if ((state_0 & 0x18) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state_0 & 0x8) != 0) {
                // Walks at most three entries, which @ExplodeLoop unrolls in compiled code. The
                // first entry whose library accepts the pointed-to object performs the read.
                for (IndirectedForeign0Data s2_ = indirectedForeign0_cache; s2_ != null; s2_ = s2_.next_) {
                    if (s2_.read_.accepts(addressValue_.getObject())) {
                        return doIndirectedForeign(addressValue_, s2_.read_);
                    }
                }
            }
            // Reached when no cached entry accepts the object, or when the chain has been dropped.
            // The lookup runs behind a boundary.
            if ((state_0 & 0x10) != 0) {
                return indirectedForeign1Boundary(state_0, addressValue_);
            }
        }
        // No active specialization matched. Compiled code is invalidated so the new state can be
        // compiled in later.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Behind a compilation boundary because getUncached looks up a library for the current object
     * at run time. Such a lookup cannot be folded into compiled code.
     */
    @TruffleBoundary
    private Object indirectedForeign1Boundary(int state_0, LLVMManagedPointer addressValue_) {
        final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Makes this node the encapsulating node while the uncached library runs, so that work
        // done there can be tied to this node. The previous value is saved for restoring.
        final Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary indirectedForeign1_read__ = (LLVMManagedReadLibrary) LLVM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
            return doIndirectedForeign(addressValue_, indirectedForeign1_read__);
        } finally {
            // Restores the earlier encapsulating node even if the read throws, so callers further
            // up the stack see their own node again.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric, but for a caller that already holds an
     * LLVMPointer, with a typed result.
     */
    @Override
    @ExplodeLoop
    public LLVMPointer executeWithTarget(LLVMPointer addressValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0x6) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state_0 & 0x2) != 0 && !isAutoDerefHandle(addressValue_)) {
                return doNativePointer(addressValue_);
            }
            if ((state_0 & 0x4) != 0 && isAutoDerefHandle(addressValue_)) {
                return doDerefHandle(addressValue_, this.derefHandle_getReceiver_, this.derefHandle_nativeRead_);
            }
        }
        if ((state_0 & 0x18) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state_0 & 0x8) != 0) {
                for (IndirectedForeign0Data s2_ = indirectedForeign0_cache; s2_ != null; s2_ = s2_.next_) {
                    if (s2_.read_.accepts(addressValue_.getObject())) {
                        return doIndirectedForeign(addressValue_, s2_.read_);
                    }
                }
            }
            if ((state_0 & 0x10) != 0) {
                return indirectedForeign1Boundary0(state_0, addressValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Boundary variant for executeWithTarget that returns an LLVMPointer. It matches
     * indirectedForeign1Boundary otherwise.
     */
    @TruffleBoundary
    private LLVMPointer indirectedForeign1Boundary0(int state_0, LLVMManagedPointer addressValue_) {
        final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        final Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary indirectedForeign1_read__ = (LLVMManagedReadLibrary) LLVM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
            return doIndirectedForeign(addressValue_, indirectedForeign1_read__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Entry point from the AST. It evaluates the address child first and then dispatches exactly
     * as executeWithTargetGeneric does.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The child is evaluated before the AOT check, so an AOT reset still sees the real address
        // value.
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
            return executeAndSpecialize(addressValue_);
        }
        if ((state_0 & 0x6) != 0 && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
            if ((state_0 & 0x2) != 0 && !isAutoDerefHandle(addressValue__)) {
                return doNativePointer(addressValue__);
            }
            if ((state_0 & 0x4) != 0 && isAutoDerefHandle(addressValue__)) {
                return doDerefHandle(addressValue__, this.derefHandle_getReceiver_, this.derefHandle_nativeRead_);
            }
        }
        if ((state_0 & 0x18) != 0 && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
            if ((state_0 & 0x8) != 0) {
                for (IndirectedForeign0Data s2_ = indirectedForeign0_cache; s2_ != null; s2_ = s2_.next_) {
                    if (s2_.read_.accepts(addressValue__.getObject())) {
                        return doIndirectedForeign(addressValue__, s2_.read_);
                    }
                }
            }
            if ((state_0 & 0x10) != 0) {
                return indirectedForeign1Boundary1(state_0, addressValue__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @TruffleBoundary
    private Object indirectedForeign1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
        final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        final Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary indirectedForeign1_read__ = (LLVMManagedReadLibrary) LLVM_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject());
            return doIndirectedForeign(addressValue__, indirectedForeign1_read__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path shared by all three execute methods. Under the node lock it tries native,
     * deref-handle, cached-managed and uncached-managed in that order, records the first that fits
     * in state_0_, and runs it.
     */
    private LLVMPointer executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        // Serializes state changes with other threads and with prepareForAOT. hasLock tracks
        // whether the finally block still has to release it.
        lock.lock();
        try {
            // The first real execution after AOT preparation clears the preset bits, so that only
            // specializations seen at run time are recorded.
            if ((state_0_ & 0x1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            int exclude = exclude_;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(addressValue_)) {
                    // The new bit is published before the lock is released. Later fast-path calls
                    // then take the native branch without coming here.
                    this.state_0_ = state_0 = state_0 | 0x2;
                    // The lock is released before the load itself runs, so the memory access never
                    // happens while other threads wait for the lock.
                    lock.unlock();
                    hasLock = false;
                    return doNativePointer(addressValue_);
                }
                if (isAutoDerefHandle(addressValue_)) {
                    // Children are inserted before bit 0x4 is set. A fast path that sees the bit
                    // will then find both children present.
                    this.derefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    this.derefHandle_nativeRead_ = super.insert((LLVM_MANAGED_READ_LIBRARY_.createDispatched(3)));
                    this.state_0_ = state_0 = state_0 | 0x4;
                    lock.unlock();
                    hasLock = false;
                    return doDerefHandle(addressValue_, this.derefHandle_getReceiver_, this.derefHandle_nativeRead_);
                }
            }
            // Neither a native nor a managed pointer: no specialization applies. The exception
            // names the address child and the value it produced.
            if (!(LLVMTypes.isManagedPointer(addressValue))) {
                throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
            }
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            // The cached chain is skipped entirely once exclude_ bit 0x1 is set, and the code goes
            // straight to the uncached lookup.
            if ((exclude & 0x1) == 0) {
                int indirectedForeign0_limit_ = 0;
                {
                    IndirectedForeign0Data indirectedForeign0_cache__ = indirectedForeign0_cache;
                    if ((state_0 & 0x8) != 0) {
                        // Counts the entries passed over while looking for one that accepts the
                        // object. The count stops at the first match, or at the end of the chain
                        // with the total number of entries.
                        while (indirectedForeign0_cache__ != null && !(indirectedForeign0_cache__.read_.accepts(addressValue_.getObject()))) {
                            indirectedForeign0_cache__ = indirectedForeign0_cache__.next_;
                            indirectedForeign0_limit_++;
                        }
                    }
                    if (indirectedForeign0_cache__ == null) {
                        // New entries are allowed only while fewer than 3 exist. For example, with
                        // three entries and none accepting, the count is 3, nothing is added, the
                        // entry stays null, and the code falls through to the uncached variant.
                        if (indirectedForeign0_limit_ < (3)) {
                            // The new entry is linked in front of the current head, so the newest
                            // receiver is checked first on the fast path.
                            indirectedForeign0_cache__ = super.insert(new IndirectedForeign0Data(indirectedForeign0_cache));
                            indirectedForeign0_cache__.read_ = indirectedForeign0_cache__.insertAccessor((LLVM_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // Makes sure the entry's library field is written before the entry
                            // becomes visible as the chain head. The fast path reads the chain
                            // without taking the lock.
                            MemoryFence.storeStore();
                            this.indirectedForeign0_cache = indirectedForeign0_cache__;
                            this.state_0_ = state_0 = state_0 | 0x8;
                        }
                    }
                    // Non-null here means either an existing entry accepted the object or a new
                    // one was just added. In both cases the cached read runs outside the lock.
                    if (indirectedForeign0_cache__ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doIndirectedForeign(addressValue_, indirectedForeign0_cache__.read_);
                    }
                }
            }
            {
                // Uncached fallback, reached once the chain is full or already excluded. It
                // switches the node for good from per-receiver entries to a run-time library
                // lookup.
                LLVMManagedReadLibrary indirectedForeign1_read__ = null;
                final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                final Node prev_ = encapsulating_.set(this);
                try {
                    indirectedForeign1_read__ = (LLVMManagedReadLibrary) LLVM_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
                    // Excluding the cached variant and dropping its chain keeps the fast path from
                    // walking entries that can no longer grow.
                    this.exclude_ = exclude = exclude | 0x1;
                    this.indirectedForeign0_cache = null;
                    // The mask 0xfffffff7 clears only bit 0x8, and the next line sets 0x10. For
                    // example, state 0xA (native plus cached) becomes 0x12.
                    state_0 = state_0 & 0xfffffff7;
                    this.state_0_ = state_0 = state_0 | 0x10;
                    lock.unlock();
                    hasLock = false;
                    return doIndirectedForeign(addressValue_, indirectedForeign1_read__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        } finally {
            // Releases the lock on every exit that did not release it already, including the
            // UnsupportedSpecializationException.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports polymorphism from state_0_ without the AOT bit (mask 0x1e) and from the length of
     * the cache chain.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0x1e) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0x1e) & ((state_0 & 0x1e) - 1)) == 0) {
            IndirectedForeign0Data s2_ = indirectedForeign0_cache;
            if (s2_ == null || s2_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Prepares the node for ahead-of-time compilation. Only the deref-handle children are built
     * and prepared; the native and handle bits are preset, and the managed variants stay inactive.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Nodes that can be adopted must be prepared under their lock, the same lock
        // executeAndSpecialize takes.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // Bit 0x1 already set means the node was prepared before, so the children are not built
        // again.
        if ((state_0 & 0x1) != 0) {
            return /* Nothing to do */;
        }
        // Children are inserted before the state bits are written, as in executeAndSpecialize.
        this.derefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        this.derefHandle_nativeRead_ = super.insert((LLVM_MANAGED_READ_LIBRARY_.createDispatched(3)));
        assert NodeUtil.assertRecursion(this.derefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.derefHandle_getReceiver_).prepareForAOT(language, root);
        // The dispatched library is prepared only if it supports AOT preparation. The receiver
        // node is cast without a check and must support it.
        if (this.derefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.derefHandle_nativeRead_, 1);
            ((GenerateAOT.Provider) this.derefHandle_nativeRead_).prepareForAOT(language, root);
        }
        // Sets 0x1 with 0x2 and 0x4, so compiled code may take either native branch. The
        // interpreter sees 0x1 and routes the next call through executeAndSpecialize to undo this.
        this.state_0_ = state_0 = state_0 | 0x1 | 0x2 | 0x4;
    }

    /**
     * Undoes prepareForAOT before real specialization. It clears every state and exclude bit and
     * drops the dispatched library; executeAndSpecialize inserts a new one if the handle path is
     * taken again.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0x1) == 0) {
            return;
        }
        this.state_0_ = 0;
        this.exclude_ = 0;
        this.derefHandle_nativeRead_ = null;
    }

    /**
     * Factory used to build the node around an address expression. The node starts with state 0
     * and so specializes on its first execution.
     */
    public static LLVMPointerLoadNode create(LLVMExpressionNode address) {
        return new LLVMPointerLoadNodeGen(address);
    }

    /**
     * One link in the managed-pointer cache chain. It holds a library created for one kind of
     * receiver object and the next, older link.
     */
    @GeneratedBy(LLVMPointerLoadNode.class)
    private static final class IndirectedForeign0Data extends Node {

        /**
         * Older entry, or null at the end of the chain. It is a child so the entries form a chain
         * of adopted nodes.
         */
        @Child IndirectedForeign0Data next_;
        @Child LLVMManagedReadLibrary read_;

        IndirectedForeign0Data(IndirectedForeign0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries are internal bookkeeping. The enclosing node's getCost reports the cost for
         * them.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the enclosing node adopt the library as a child of this entry, since insert is
            // not visible from outside the Node subclass.
            return super.insert(node);
        }

    }

    /**
     * Offset variant of the load node. It takes the base pointer and a long offset as arguments
     * instead of an address child, and otherwise keeps the same state bits, cache chain and AOT
     * handling as the outer node.
     */
    @GeneratedBy(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.class)
    public static final class LLVMPointerOffsetLoadNodeGen extends LLVMPointerOffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Single shared instance returned by getUncached. It has no state, so one instance can
         * serve every caller.
         */
        private static final Uncached UNCACHED = new Uncached();
        @CompilationFinal private volatile int state_0_;
        @CompilationFinal private volatile int exclude_;
        @Child private LLVMDerefHandleGetReceiverNode derefHandle_getReceiver_;
        @Child private LLVMManagedReadLibrary derefHandle_nativeRead_;
        @Child private IndirectedForeign0Data indirectedForeign0_cache;

        /**
         * No fields are set. Both inputs come in as arguments to each execute call.
         */
        private LLVMPointerOffsetLoadNodeGen() {
        }

        /**
         * Like the outer node's fast path, but every do* method also gets the offset unchanged.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // An extra test on all specialization bits lets a node with no active specialization
            // go straight to the slow path.
            if ((state_0 & 0x1e) != 0) {
                if ((state_0 & 0x6) != 0 && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if ((state_0 & 0x2) != 0 && !isAutoDerefHandle(arg0Value_)) {
                        return doNativePointer(arg0Value_, arg1Value);
                    }
                    if ((state_0 & 0x4) != 0 && isAutoDerefHandle(arg0Value_)) {
                        return doDerefHandle(arg0Value_, arg1Value, this.derefHandle_getReceiver_, this.derefHandle_nativeRead_);
                    }
                }
                if ((state_0 & 0x18) != 0 && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((state_0 & 0x8) != 0) {
                        for (IndirectedForeign0Data s2_ = indirectedForeign0_cache; s2_ != null; s2_ = s2_.next_) {
                            // The cache entries here hold their library in nativeRead_, but the
                            // accept-then-read pattern is the same as in the outer node.
                            if (s2_.nativeRead_.accepts(arg0Value_.getObject())) {
                                return doIndirectedForeign(arg0Value_, arg1Value, s2_.nativeRead_);
                            }
                        }
                    }
                    if ((state_0 & 0x10) != 0) {
                        return indirectedForeign1Boundary(state_0, arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Boundary for the uncached managed read with an offset. It keeps the same
         * encapsulating-node save and restore.
         */
        @TruffleBoundary
        private Object indirectedForeign1Boundary(int state_0, LLVMManagedPointer arg0Value_, long arg1Value) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            final Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary indirectedForeign1_nativeRead__ = (LLVMManagedReadLibrary) LLVM_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject());
                return doIndirectedForeign(arg0Value_, arg1Value, indirectedForeign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public LLVMPointer executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0x1e) != 0) {
                if ((state_0 & 0x6) != 0 && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if ((state_0 & 0x2) != 0 && !isAutoDerefHandle(arg0Value_)) {
                        return doNativePointer(arg0Value_, arg1Value);
                    }
                    if ((state_0 & 0x4) != 0 && isAutoDerefHandle(arg0Value_)) {
                        return doDerefHandle(arg0Value_, arg1Value, this.derefHandle_getReceiver_, this.derefHandle_nativeRead_);
                    }
                }
                if ((state_0 & 0x18) != 0 && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((state_0 & 0x8) != 0) {
                        for (IndirectedForeign0Data s2_ = indirectedForeign0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeRead_.accepts(arg0Value_.getObject())) {
                                return doIndirectedForeign(arg0Value_, arg1Value, s2_.nativeRead_);
                            }
                        }
                    }
                    if ((state_0 & 0x10) != 0) {
                        return indirectedForeign1Boundary0(state_0, arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @TruffleBoundary
        private LLVMPointer indirectedForeign1Boundary0(int state_0, LLVMManagedPointer arg0Value_, long arg1Value) {
            final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            final Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary indirectedForeign1_nativeRead__ = (LLVMManagedReadLibrary) LLVM_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject());
                return doIndirectedForeign(arg0Value_, arg1Value, indirectedForeign1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same specialization order and locking as the outer executeAndSpecialize, with the offset
         * passed through to each do* method.
         */
        private LLVMPointer executeAndSpecialize(LLVMPointer arg0Value, long arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0x1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!isAutoDerefHandle(arg0Value_)) {
                        this.state_0_ = state_0 = state_0 | 0x2;
                        lock.unlock();
                        hasLock = false;
                        return doNativePointer(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        this.derefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.derefHandle_nativeRead_ = super.insert((LLVM_MANAGED_READ_LIBRARY_.createDispatched(3)));
                        this.state_0_ = state_0 = state_0 | 0x4;
                        lock.unlock();
                        hasLock = false;
                        return doDerefHandle(arg0Value_, arg1Value, this.derefHandle_getReceiver_, this.derefHandle_nativeRead_);
                    }
                }
                if (!(LLVMTypes.isManagedPointer(arg0Value))) {
                    // The node has no child nodes, so both slots in the node array are null. The
                    // exception still carries the pointer and the offset.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
                }
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if ((exclude & 0x1) == 0) {
                    int indirectedForeign0_limit_ = 0;
                    {
                        IndirectedForeign0Data indirectedForeign0_cache__ = indirectedForeign0_cache;
                        if ((state_0 & 0x8) != 0) {
                            while (indirectedForeign0_cache__ != null && !(indirectedForeign0_cache__.nativeRead_.accepts(arg0Value_.getObject()))) {
                                indirectedForeign0_cache__ = indirectedForeign0_cache__.next_;
                                indirectedForeign0_limit_++;
                            }
                        }
                        if (indirectedForeign0_cache__ == null) {
                            // Same limit of three cached receivers as in the outer node.
                            if (indirectedForeign0_limit_ < (3)) {
                                indirectedForeign0_cache__ = super.insert(new IndirectedForeign0Data(indirectedForeign0_cache));
                                indirectedForeign0_cache__.nativeRead_ = indirectedForeign0_cache__.insertAccessor((LLVM_MANAGED_READ_LIBRARY_.create(arg0Value_.getObject())));
                                MemoryFence.storeStore();
                                this.indirectedForeign0_cache = indirectedForeign0_cache__;
                                this.state_0_ = state_0 = state_0 | 0x8;
                            }
                        }
                        if (indirectedForeign0_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doIndirectedForeign(arg0Value_, arg1Value, indirectedForeign0_cache__.nativeRead_);
                        }
                    }
                }
                {
                    LLVMManagedReadLibrary indirectedForeign1_nativeRead__ = null;
                    final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    final Node prev_ = encapsulating_.set(this);
                    try {
                        indirectedForeign1_nativeRead__ = (LLVMManagedReadLibrary) LLVM_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject());
                        this.exclude_ = exclude = exclude | 0x1;
                        this.indirectedForeign0_cache = null;
                        // Clears bit 0x8 and then sets 0x10, so state never shows the cached and
                        // uncached managed variants together.
                        state_0 = state_0 & 0xfffffff7;
                        this.state_0_ = state_0 = state_0 | 0x10;
                        lock.unlock();
                        hasLock = false;
                        return doIndirectedForeign(arg0Value_, arg1Value, indirectedForeign1_nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the outer node, applied to this node's own state and chain.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x1e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0x1e) & ((state_0 & 0x1e) - 1)) == 0) {
                IndirectedForeign0Data s2_ = indirectedForeign0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Same AOT preparation as the outer node. It presets the native and deref-handle bits and
         * prepares the two handle children.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0) {
                return /* Nothing to do */;
            }
            this.derefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.derefHandle_nativeRead_ = super.insert((LLVM_MANAGED_READ_LIBRARY_.createDispatched(3)));
            assert NodeUtil.assertRecursion(this.derefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) this.derefHandle_getReceiver_).prepareForAOT(language, root);
            if (this.derefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.derefHandle_nativeRead_, 1);
                ((GenerateAOT.Provider) this.derefHandle_nativeRead_).prepareForAOT(language, root);
            }
            this.state_0_ = state_0 = state_0 | 0x1 | 0x2 | 0x4;
        }

        /**
         * Same reset as the outer node: state and exclude go to zero, and the dispatched library
         * is dropped until the handle path reinserts it.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
            this.derefHandle_nativeRead_ = null;
        }

        /**
         * Creates a specializing instance that starts with no active specialization.
         */
        public static LLVMPointerOffsetLoadNode create() {
            return new LLVMPointerOffsetLoadNodeGen();
        }

        /**
         * Returns the shared stateless instance for callers that cannot hold a specializing node.
         */
        public static LLVMPointerOffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache-chain entry for the offset node. It plays the same role as the outer entry but
         * keeps its library in nativeRead_.
         */
        @GeneratedBy(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.class)
        private static final class IndirectedForeign0Data extends Node {

            @Child IndirectedForeign0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;

            IndirectedForeign0Data(IndirectedForeign0Data next_) {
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
         * Stateless version of the offset load. Each call checks the inputs from scratch and uses
         * uncached libraries and receiver nodes, with no caching and no respecialization.
         */
        @GeneratedBy(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.class)
        private static final class Uncached extends LLVMPointerOffsetLoadNode {

            @Override
            @TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
                // Tries the cases in the same order as the specializing node: plain native
                // pointer, auto-deref handle, then managed pointer.
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!isAutoDerefHandle(arg0Value_)) {
                        return doNativePointer(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        // The handle path uses the uncached receiver node and an uncached library
                        // not bound to one receiver, in place of the dispatched child.
                        return doDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVM_MANAGED_READ_LIBRARY_.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // Looks up a library for the pointed-to object on every call, like the
                    // uncached fallback of the specializing node.
                    return doIndirectedForeign(arg0Value_, arg1Value, (LLVM_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject())));
                }
                // Only native and managed pointers are handled. Any other LLVMPointer ends here
                // with both inputs reported.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!isAutoDerefHandle(arg0Value_)) {
                        return doNativePointer(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        return doDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVM_MANAGED_READ_LIBRARY_.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    return doIndirectedForeign(arg0Value_, arg1Value, (LLVM_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject())));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Not adoptable, so the one shared instance is never placed into a tree and can be
             * used from any caller.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because every call does a full type check and library
             * lookup.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

}
