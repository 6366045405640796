/*
 * Loads an int through a pointer value along one of four read paths: a plain native pointer; a
 * native pointer that isAutoDerefHandle flags, which is turned into a receiver by an
 * LLVMDerefHandleGetReceiverNode and read through a dispatched LLVMManagedReadLibrary; a managed
 * pointer read through one of up to three cached libraries; and a managed pointer read through the
 * uncached library once that cache is full. The outer node evaluates its address child and then
 * dispatches. The nested LLVMI32OffsetLoadNodeGen takes a pointer and an offset directly and also
 * offers a shared stateless instance. Each execute method reads stateBits, tries only the paths
 * whose bits are set, and on a miss calls executeAndSpecialize, which activates the path the value
 * needs, creates its child nodes and performs the read. prepareForAOT fills in the native and
 * handle paths ahead of time, and the first interpreter run afterwards discards that state through
 * resetAOT and specializes again from real values.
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
 * Holds the specialization state for one load site. stateBits, the handle children and
 * managedCache are written only by executeAndSpecialize, prepareForAOT and resetAOT, and are read
 * by every execute method.
 */
@GeneratedBy(LLVMI32LoadNode.class)
public final class LLVMI32LoadNodeGen extends LLVMI32LoadNode implements GenerateAOT.Provider {

    /**
     * Field handle over managedCache, used for the volatile read and the compare-and-set that
     * publish a new cache entry. The nested offset node declares its own handle because its
     * managedCache field is a separate field.
     */
    static final InlineSupport.ReferenceField<ManagedCacheData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCache", ManagedCacheData.class);
    /**
     * Resolved once and shared. Both this class and the nested offset node, including its Uncached
     * form, obtain their cached, dispatched and uncached read libraries from this factory.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Evaluated at the start of executeGeneric and executeI32. The executeWithTarget variants
     * receive the address from their caller and never run this child. It is also reported as the
     * failing child when no path matches.
     */
    @Child private LLVMExpressionNode address;
    /**
     * Bit 0 marks AOT preparation, bit 1 the plain native read, bit 2 the handle read, bit 3 the
     * cached managed read and bit 4 the uncached managed read. For example, 0b01010 means the
     * native and cached managed reads are active. Bits are only ever added, except that bit 3 is
     * dropped when bit 4 is set and resetAOT zeroes the whole word.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Set together with derefRead when the handle path is first needed or during prepareForAOT,
     * and cleared again by resetAOT. The fast paths treat null here as not yet specialized.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefReceiver;
    @Child private LLVMManagedReadLibrary derefRead;
    /**
     * Head of a singly linked list of cache entries, newest first, which holds at most three
     * entries. It is set to null once the node switches to the uncached managed read.
     */
    @Child @InlineSupport.UnsafeAccessedField private ManagedCacheData managedCache;

    private LLVMI32LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        // State is read once, so every test below sees the same bit pattern even if another thread
        // specializes the node at the same time.
        int state = stateBits;
        final Object objectV = addressValue;

        int state_0 = state;
        // After prepareForAOT the node carries preloaded state. In the interpreter that state is
        // discarded through executeAndSpecialize, while compiled code keeps using it.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return executeAndSpecialize(addressValue);
        }
        // When no read path has been chosen yet, as on the first call, every test is skipped and
        // control goes straight to specialization.
        if ((state_0 & 0b11110) != 0 /* is-active doI32Native, doI32DerefHandle, doI32Managed (cached), doI32Managed (uncached) */) {
            if ((state_0 & 0b00110) != 0 /* is-active doI32Native, doI32DerefHandle */) {
                if (LLVMTypes.isNativePointer(objectV)) {
                    LLVMNativePointer nativePointer_ = LLVMTypes.asNativePointer(objectV);
                    if ((state_0 & 0b0010) != 0 /* is-active doI32Native */) {
                        // A native pointer fits exactly one of the two native paths, decided by
                        // isAutoDerefHandle. A pointer that fails this test can therefore still
                        // match the handle path below if bit 2 is set.
                        if (!(isAutoDerefHandle(nativePointer_))) {
                            return doI32Native(nativePointer_);
                        }
                    }
                    if ((state_0 & 0b0100) != 0 /* is-active doI32DerefHandle */) {
                        LLVMDerefHandleGetReceiverNode receiver__ = this.derefReceiver;
                        // These fields may be null after resetAOT cleared them. In that case
                        // control falls through to re-specialization rather than passing a missing
                        // node on.
                        if (receiver__ != null) {
                            LLVMManagedReadLibrary derefReadNode__ = this.derefRead;
                            if (derefReadNode__ != null) {
                                if (isAutoDerefHandle(nativePointer_)) {
                                    return doI32DerefHandle(nativePointer_, receiver__, derefReadNode__);
                                }
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doI32Managed (cached), doI32Managed (uncached) */) {
                if (LLVMTypes.isManagedPointer(objectV)) {
                    LLVMManagedPointer managedPointer_ = LLVMTypes.asManagedPointer(objectV);
                    if ((state_0 & 0b01000) != 0 /* is-active doI32Managed (cached) */) {
                        ManagedCacheData s1_ = this.managedCache;
                        // Walks the entries newest first and uses the first library whose accepts
                        // returns true for the pointer's object. If none accepts it and bit 4 is
                        // clear, control reaches re-specialization, which may add an entry.
                        while (s1_ != null) {
                            if ((s1_.read.accepts(managedPointer_.getObject()))) {
                                return doI32Managed(managedPointer_, s1_.read);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doI32Managed (uncached) */) {
                        // Bit 3 was cleared when this bit was set, so the cache loop above is
                        // skipped and every managed pointer is read through the uncached library.
                        return managedBoundaryGeneric(state_0, managedPointer_);
                    }
                }
            }
        }
        // No active path fits this value, so compiled code is invalidated and the node specializes
        // for the value in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object managedBoundaryGeneric(int state, LLVMManagedPointer managedPointer) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead_ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
            return doI32Managed(managedPointer, uncachedRead_);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public int executeWithTarget(Object addressValue) {
        int state = stateBits;
        final Object objectV = addressValue;

        int state_0 = state;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0b11110) != 0 /* is-active doI32Native, doI32DerefHandle, doI32Managed (cached), doI32Managed (uncached) */) {
            if ((state_0 & 0b00110) != 0 /* is-active doI32Native, doI32DerefHandle */) {
                if (LLVMTypes.isNativePointer(objectV)) {
                    LLVMNativePointer nativePointer_ = LLVMTypes.asNativePointer(objectV);
                    if ((state_0 & 0b0010) != 0 /* is-active doI32Native */) {
                        if (!(isAutoDerefHandle(nativePointer_))) {
                            return doI32Native(nativePointer_);
                        }
                    }
                    if ((state_0 & 0b0100) != 0 /* is-active doI32DerefHandle */) {
                        LLVMDerefHandleGetReceiverNode receiver__ = this.derefReceiver;
                        if (receiver__ != null) {
                            LLVMManagedReadLibrary derefReadNode__ = this.derefRead;
                            if (derefReadNode__ != null) {
                                if (isAutoDerefHandle(nativePointer_)) {
                                    return doI32DerefHandle(nativePointer_, receiver__, derefReadNode__);
                                }
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doI32Managed (cached), doI32Managed (uncached) */) {
                if (LLVMTypes.isManagedPointer(objectV)) {
                    LLVMManagedPointer managedPointer_ = LLVMTypes.asManagedPointer(objectV);
                    if ((state_0 & 0b01000) != 0 /* is-active doI32Managed (cached) */) {
                        ManagedCacheData s1_ = this.managedCache;
                        while (s1_ != null) {
                            if ((s1_.read.accepts(managedPointer_.getObject()))) {
                                return doI32Managed(managedPointer_, s1_.read);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doI32Managed (uncached) */) {
                        return managedBoundaryI32(state_0, managedPointer_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private int managedBoundaryI32(int state, LLVMManagedPointer managedPointer) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead_ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
            return doI32Managed(managedPointer, uncachedRead_);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        final Object objectV = address.executeGeneric(frameValue);

        int state_0 = state;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return executeAndSpecialize(objectV);
        }
        if ((state_0 & 0b11110) != 0 /* is-active doI32Native, doI32DerefHandle, doI32Managed (cached), doI32Managed (uncached) */) {
            if ((state_0 & 0b00110) != 0 /* is-active doI32Native, doI32DerefHandle */) {
                if (LLVMTypes.isNativePointer(objectV)) {
                    LLVMNativePointer nativePointer_ = LLVMTypes.asNativePointer(objectV);
                    if ((state_0 & 0b0010) != 0 /* is-active doI32Native */) {
                        if (!(isAutoDerefHandle(nativePointer_))) {
                            return doI32Native(nativePointer_);
                        }
                    }
                    if ((state_0 & 0b0100) != 0 /* is-active doI32DerefHandle */) {
                        LLVMDerefHandleGetReceiverNode receiver__ = this.derefReceiver;
                        if (receiver__ != null) {
                            LLVMManagedReadLibrary derefReadNode__ = this.derefRead;
                            if (derefReadNode__ != null) {
                                if (isAutoDerefHandle(nativePointer_)) {
                                    return doI32DerefHandle(nativePointer_, receiver__, derefReadNode__);
                                }
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doI32Managed (cached), doI32Managed (uncached) */) {
                if (LLVMTypes.isManagedPointer(objectV)) {
                    LLVMManagedPointer managedPointer_ = LLVMTypes.asManagedPointer(objectV);
                    if ((state_0 & 0b01000) != 0 /* is-active doI32Managed (cached) */) {
                        ManagedCacheData s1_ = this.managedCache;
                        while (s1_ != null) {
                            if ((s1_.read.accepts(managedPointer_.getObject()))) {
                                return doI32Managed(managedPointer_, s1_.read);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doI32Managed (uncached) */) {
                        return managedBoundaryGeneric2(state_0, managedPointer_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectV);
    }

    @CompilerDirectives.TruffleBoundary
    private Object managedBoundaryGeneric2(int state, LLVMManagedPointer managedPointer) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead_ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
            return doI32Managed(managedPointer, uncachedRead_);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public int executeI32(VirtualFrame frameValue) {
        int state = stateBits;
        final Object objectV = address.executeGeneric(frameValue);

        int state_0 = state;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return executeAndSpecialize(objectV);
        }
        if ((state_0 & 0b11110) != 0 /* is-active doI32Native, doI32DerefHandle, doI32Managed (cached), doI32Managed (uncached) */) {
            if ((state_0 & 0b00110) != 0 /* is-active doI32Native, doI32DerefHandle */) {
                if (LLVMTypes.isNativePointer(objectV)) {
                    LLVMNativePointer nativePointer_ = LLVMTypes.asNativePointer(objectV);
                    if ((state_0 & 0b0010) != 0 /* is-active doI32Native */) {
                        if (!(isAutoDerefHandle(nativePointer_))) {
                            return doI32Native(nativePointer_);
                        }
                    }
                    if ((state_0 & 0b0100) != 0 /* is-active doI32DerefHandle */) {
                        LLVMDerefHandleGetReceiverNode receiver__ = this.derefReceiver;
                        if (receiver__ != null) {
                            LLVMManagedReadLibrary derefReadNode__ = this.derefRead;
                            if (derefReadNode__ != null) {
                                if (isAutoDerefHandle(nativePointer_)) {
                                    return doI32DerefHandle(nativePointer_, receiver__, derefReadNode__);
                                }
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doI32Managed (cached), doI32Managed (uncached) */) {
                if (LLVMTypes.isManagedPointer(objectV)) {
                    LLVMManagedPointer managedPointer_ = LLVMTypes.asManagedPointer(objectV);
                    if ((state_0 & 0b01000) != 0 /* is-active doI32Managed (cached) */) {
                        ManagedCacheData s1_ = this.managedCache;
                        while (s1_ != null) {
                            if ((s1_.read.accepts(managedPointer_.getObject()))) {
                                return doI32Managed(managedPointer_, s1_.read);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doI32Managed (uncached) */) {
                        return managedBoundaryI32Value(state_0, managedPointer_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectV);
    }

    @CompilerDirectives.TruffleBoundary
    private int managedBoundaryI32Value(int state, LLVMManagedPointer managedPointer) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead_ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
            return doI32Managed(managedPointer, uncachedRead_);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Chooses and activates the path for this value, creates what the path needs and performs the
     * read. The int it returns is passed back by all four execute methods, boxed or not. Paths are
     * tested in the same order as in the fast paths: native, handle, cached managed, then uncached
     * managed.
     */
    private int executeAndSpecialize(Object addressValue) {
        int state = stateBits;
        // Preloaded AOT state is thrown away first so that specialization starts from the real
        // value. state is read again afterwards because resetAOT wrote zero.
        if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
            resetAOT();
            state = stateBits;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(addressValue);
            // A plain native read needs no cached children, so only the bit is set before reading.
            if (!(isAutoDerefHandle(nativePointer))) {
                state = state | 0b010 /* add-active doI32Native */;
                this.stateBits = state;
                return doI32Native(nativePointer);
            }
            // Always true here once the test above failed. The handle children are created fresh
            // each time this branch runs.
            if (isAutoDerefHandle(nativePointer)) {
                LLVMDerefHandleGetReceiverNode receiver = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                // The cache must not be null, because the fast paths read a null field as missing
                // and would never use this path.
                Objects.requireNonNull(receiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the child's construction before its publication. A thread that
                // sees derefReceiver set therefore also sees a fully built node.
                VarHandle.storeStoreFence();
                this.derefReceiver = receiver;
                // Unlike the managed cache entries, this library is created dispatched, with
                // argument 3, instead of being bound to one object. A single node therefore serves
                // every handle this path reads.
                LLVMManagedReadLibrary derefReadNode = (this.insert(MANAGED_READ_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(derefReadNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.derefRead = derefReadNode;
                // The bit is set only after both children are stored. A fast path that sees bit 2
                // thus finds both fields non-null unless resetAOT has run since.
                state = state | 0b100 /* add-active doI32DerefHandle */;
                this.stateBits = state;
                return doI32DerefHandle(nativePointer, receiver, derefReadNode);
            }
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(addressValue);
            // While bit 4 is clear, the node reuses or grows the cache. Once bit 4 is set, every
            // managed pointer goes straight to the uncached read below.
            if ((state & 0b10000) == 0 /* is-not-active doI32Managed (uncached) */) {
                // Retry loop: if another thread changes the list between the scan and the
                // compare-and-set, the scan is repeated against the new head.
                while (true) {
                    int count0_ = 0;
                    ManagedCacheData s0_ = MANAGED_CACHE_UPDATER.getVolatile(this);
                    ManagedCacheData cacheOriginal_ = s0_;
                    // count0_ ends as the number of entries that rejected the object. When none
                    // accepted it, that number equals the list length.
                    while (s0_ != null && !((s0_.read.accepts(managedPointer.getObject())))) {
                        count0_++;
                        s0_ = s0_.next;
                    }
                    // A new entry is added only when no entry accepts the object and fewer than
                    // three exist. Example: with entries for objects A and B, a pointer to C gives
                    // count0_ = 2, so a third entry is pushed. A later pointer to D gives count0_
                    // = 3 and falls through to the uncached read.
                    if (s0_ == null && count0_ < 3) {
                        // The entry links to the head that was scanned, so the compare-and-set
                        // below succeeds only if that head is still current.
                        s0_ = this.insert(new ManagedCacheData(cacheOriginal_));
                        // The library is created for this object and adopted by the entry, so its
                        // accepts decides which later objects share this entry.
                        LLVMManagedReadLibrary readCached_ = s0_.insert(MANAGED_READ_LIBRARY.create(managedPointer.getObject()));
                        Objects.requireNonNull(readCached_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_.read = readCached_;
                        // Losing the race discards this entry and rescans, because the winning
                        // list may already accept the object or may already be full.
                        if (!(MANAGED_CACHE_UPDATER.compareAndSet(this, cacheOriginal_, s0_))) {
                            continue;
                        }
                        state = state | 0b1000 /* add-active doI32Managed (cached) */;
                        this.stateBits = state;
                    }
                    // Reached only when the scan found nothing and three entries already exist.
                    // The loop is left for the uncached read.
                    if (s0_ == null) {
                        break;
                    }
                    return doI32Managed(managedPointer, s0_.read);
                }
            }
            LLVMManagedReadLibrary uncachedRead__ = null;
            // The uncached library is obtained and used with this node registered as the
            // encapsulating node, and the previous node is restored afterwards.
            EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating__.set(this);
            try {
                uncachedRead__ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
                // Dropping the list and clearing bit 3 makes later executions go straight to the
                // uncached read instead of scanning entries first. For example, state 0b01010
                // becomes 0b10010.
                this.managedCache = null;
                state = state & 0xfffffff7 /* remove-active doI32Managed (cached) */;
                state = state | 0b10000 /* add-active doI32Managed (uncached) */;
                this.stateBits = state;
                return doI32Managed(managedPointer, uncachedRead__);
            } finally {
                encapsulating__.set(prev_);
            }
        }
        // Reached only for values that are neither native nor managed pointers, because every
        // native pointer matches one of the two native paths above.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, the tree lock must be held by the calling thread.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Repeated calls do nothing once bit 0 is set.
        if ((stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
            return;
        }
        stateBits = stateBits | 0b10 /* add-active doI32Native */;
        LLVMDerefHandleGetReceiverNode receiver = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(receiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.derefReceiver = receiver;
        LLVMManagedReadLibrary derefReadNode = (this.insert(MANAGED_READ_LIBRARY.createDispatched(3)));
        Objects.requireNonNull(derefReadNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.derefRead = derefReadNode;
        // The receiver node is cast to GenerateAOT.Provider and prepared unconditionally. The read
        // library is prepared only if it implements that interface.
        assert NodeUtil.assertRecursion(derefReceiver, 1);
        ((GenerateAOT.Provider) (derefReceiver)).prepareForAOT(language, root);
        if (derefRead instanceof GenerateAOT.Provider node) {
            assert NodeUtil.assertRecursion(derefRead, 1);
            node.prepareForAOT(language, root);
        }
        // The prepared bit goes in last, after both children are stored and prepared.
        stateBits = stateBits | 0b0100 /* add-active doI32DerefHandle */;
        int state = stateBits;
        state = state | 0b1 /* add-prepared-for-AOT */;
        this.stateBits = state;
    }

    /**
     * Undoes prepareForAOT by zeroing every state bit and dropping the handle children, so they
     * are recreated on demand. Does nothing on a node that was never prepared.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-prepared-for-AOT */) {
            return;
        }
        stateBits = 0;
        derefReceiver = null;
        derefRead = null;
    }

    @NeverDefault
    public static LLVMI32LoadNode create(LLVMExpressionNode address) {
        return new LLVMI32LoadNodeGen(address);
    }

    /**
     * One cache entry: a read library created for the object it first served, plus the link to the
     * older entry. DenyReplace keeps entries from being swapped out by node replacement, so the
     * list stays as published.
     */
    @GeneratedBy(LLVMI32LoadNode.class)
    @DenyReplace
    private static final class ManagedCacheData extends Node implements DSLSupport.SpecializationDataNode {

        @Child ManagedCacheData next;
        @Child LLVMManagedReadLibrary read;

        ManagedCacheData(ManagedCacheData next) {
            this.next = next;
        }
    }

    @GeneratedBy(LLVMI32LoadNode.LLVMI32OffsetLoadNode.class)
    public static final class LLVMI32OffsetLoadNodeGen extends LLVMI32OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Separate field handle because this class has its own managedCache field.
         */
        static final InlineSupport.ReferenceField<ManagedCacheData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCache", ManagedCacheData.class);
        /**
         * Single stateless instance returned by getUncached and shared by all callers.
         */
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal private int stateBits;
        @Child private LLVMDerefHandleGetReceiverNode derefReceiver;
        @Child private LLVMManagedReadLibrary derefRead;
        @Child @InlineSupport.UnsafeAccessedField private ManagedCacheData managedCache;

        /**
         * Takes no arguments; all child nodes are created later during specialization or AOT
         * preparation.
         */
        private LLVMI32OffsetLoadNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer pointerVal, long offsetVal) {
            int state = stateBits;
            final LLVMPointer pointer = pointerVal;
            final long offset = offsetVal;

            int state_0 = state;
            // Preloaded AOT state is replaced by real specialization on the first interpreter run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
                return executeAndSpecialize(pointerVal, offsetVal);
            }
            if ((state_0 & 0b11110) != 0 /* is-active doI32Native, doI32DerefHandle, doI32Managed (cached), doI32Managed (uncached) */) {
                if ((state_0 & 0b00110) != 0 /* is-active doI32Native, doI32DerefHandle */) {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer nativePointer_ = LLVMTypes.asNativePointer(pointer);
                        if ((state_0 & 0b0010) != 0 /* is-active doI32Native */) {
                            // The same isAutoDerefHandle test splits native pointers between the
                            // plain and handle reads.
                            if (!(isAutoDerefHandle(nativePointer_))) {
                                return doI32Native(nativePointer_, offset);
                            }
                        }
                        if ((state_0 & 0b0100) != 0 /* is-active doI32DerefHandle */) {
                            LLVMDerefHandleGetReceiverNode receiver__ = this.derefReceiver;
                            // Null children mean resetAOT cleared them, so control falls through
                            // to re-specialization.
                            if (receiver__ != null) {
                                LLVMManagedReadLibrary derefReadNode__ = this.derefRead;
                                if (derefReadNode__ != null) {
                                    if (isAutoDerefHandle(nativePointer_)) {
                                        return doI32DerefHandle(nativePointer_, offset, receiver__, derefReadNode__);
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doI32Managed (cached), doI32Managed (uncached) */) {
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer managedPointer_ = LLVMTypes.asManagedPointer(pointer);
                        if ((state_0 & 0b01000) != 0 /* is-active doI32Managed (cached) */) {
                            ManagedCacheData s1_ = this.managedCache;
                            // Newest-first scan; the first library whose accepts returns true for
                            // the object performs the read.
                            while (s1_ != null) {
                                if ((s1_.read.accepts(managedPointer_.getObject()))) {
                                    return doI32Managed(managedPointer_, offset, s1_.read);
                                }
                                s1_ = s1_.next;
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active doI32Managed (uncached) */) {
                            // Bit 3 is already cleared once bit 4 is set, so this handles every
                            // managed pointer after the cache overflowed.
                            return managedBoundaryGeneric(state_0, managedPointer_, offset);
                        }
                    }
                }
            }
            // The value fits no active path, so compiled code is invalidated and the node
            // specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerVal, offsetVal);
        }

        @CompilerDirectives.TruffleBoundary
        private Object managedBoundaryGeneric(int state, LLVMManagedPointer managedPointer, long offset) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary uncachedRead_ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
                return doI32Managed(managedPointer, offset, uncachedRead_);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @ExplodeLoop
        public int executeWithTarget(LLVMPointer pointerVal, long offsetVal) {
            int state = stateBits;
            final LLVMPointer pointer = pointerVal;
            final long offset = offsetVal;

            int state_0 = state;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
                return executeAndSpecialize(pointerVal, offsetVal);
            }
            if ((state_0 & 0b11110) != 0 /* is-active doI32Native, doI32DerefHandle, doI32Managed (cached), doI32Managed (uncached) */) {
                if ((state_0 & 0b00110) != 0 /* is-active doI32Native, doI32DerefHandle */) {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        LLVMNativePointer nativePointer_ = LLVMTypes.asNativePointer(pointer);
                        if ((state_0 & 0b0010) != 0 /* is-active doI32Native */) {
                            if (!(isAutoDerefHandle(nativePointer_))) {
                                return doI32Native(nativePointer_, offset);
                            }
                        }
                        if ((state_0 & 0b0100) != 0 /* is-active doI32DerefHandle */) {
                            LLVMDerefHandleGetReceiverNode receiver__ = this.derefReceiver;
                            if (receiver__ != null) {
                                LLVMManagedReadLibrary derefReadNode__ = this.derefRead;
                                if (derefReadNode__ != null) {
                                    if (isAutoDerefHandle(nativePointer_)) {
                                        return doI32DerefHandle(nativePointer_, offset, receiver__, derefReadNode__);
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doI32Managed (cached), doI32Managed (uncached) */) {
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        LLVMManagedPointer managedPointer_ = LLVMTypes.asManagedPointer(pointer);
                        if ((state_0 & 0b01000) != 0 /* is-active doI32Managed (cached) */) {
                            ManagedCacheData s1_ = this.managedCache;
                            while (s1_ != null) {
                                if ((s1_.read.accepts(managedPointer_.getObject()))) {
                                    return doI32Managed(managedPointer_, offset, s1_.read);
                                }
                                s1_ = s1_.next;
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active doI32Managed (uncached) */) {
                            return managedBoundaryI32(state_0, managedPointer_, offset);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerVal, offsetVal);
        }

        @CompilerDirectives.TruffleBoundary
        private int managedBoundaryI32(int state, LLVMManagedPointer managedPointer, long offset) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary uncachedRead_ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
                return doI32Managed(managedPointer, offset, uncachedRead_);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Mirrors the outer executeAndSpecialize with the offset threaded through. The three-entry
         * cache limit, the retry on a lost compare-and-set and the switch to the uncached read all
         * work the same way.
         */
        private int executeAndSpecialize(LLVMPointer pointer, long offset) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                // Clears the AOT state and reads stateBits again, since resetAOT zeroed it.
                resetAOT();
                state = stateBits;
            }
            if (LLVMTypes.isNativePointer(pointer)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                if (!(isAutoDerefHandle(nativePointer))) {
                    state = state | 0b010 /* add-active doI32Native */;
                    this.stateBits = state;
                    return doI32Native(nativePointer, offset);
                }
                if (isAutoDerefHandle(nativePointer)) {
                    LLVMDerefHandleGetReceiverNode receiver = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(receiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence publishes the fully built receiver node before the field becomes
                    // visible to the fast paths.
                    VarHandle.storeStoreFence();
                    this.derefReceiver = receiver;
                    LLVMManagedReadLibrary derefReadNode = (this.insert(MANAGED_READ_LIBRARY.createDispatched(3)));
                    Objects.requireNonNull(derefReadNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.derefRead = derefReadNode;
                    // Bit 2 follows the two field stores, so a fast path that sees the bit also
                    // finds the children.
                    state = state | 0b100 /* add-active doI32DerefHandle */;
                    this.stateBits = state;
                    return doI32DerefHandle(nativePointer, offset, receiver, derefReadNode);
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                if ((state & 0b10000) == 0 /* is-not-active doI32Managed (uncached) */) {
                    while (true) {
                        int count0_ = 0;
                        ManagedCacheData s0_ = MANAGED_CACHE_UPDATER.getVolatile(this);
                        ManagedCacheData cacheOriginal_ = s0_;
                        while (s0_ != null && !((s0_.read.accepts(managedPointer.getObject())))) {
                            count0_++;
                            s0_ = s0_.next;
                        }
                        // Example: with three entries and none accepting the object, count0_ = 3,
                        // nothing is inserted and the loop breaks to the uncached read.
                        if (s0_ == null && count0_ < 3) {
                            s0_ = this.insert(new ManagedCacheData(cacheOriginal_));
                            LLVMManagedReadLibrary readCached_ = s0_.insert(MANAGED_READ_LIBRARY.create(managedPointer.getObject()));
                            Objects.requireNonNull(readCached_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.read = readCached_;
                            // On a lost race the fresh entry is dropped and the list is scanned
                            // again from its new head.
                            if (!(MANAGED_CACHE_UPDATER.compareAndSet(this, cacheOriginal_, s0_))) {
                                continue;
                            }
                            state = state | 0b1000 /* add-active doI32Managed (cached) */;
                            this.stateBits = state;
                        }
                        if (s0_ == null) {
                            break;
                        }
                        return doI32Managed(managedPointer, offset, s0_.read);
                    }
                }
                LLVMManagedReadLibrary uncachedRead__ = null;
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating__.set(this);
                try {
                    uncachedRead__ = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
                    // From here on the cache is empty and only bit 4 routes managed pointers.
                    this.managedCache = null;
                    state = state & 0xfffffff7 /* remove-active doI32Managed (cached) */;
                    state = state | 0b10000 /* add-active doI32Managed (uncached) */;
                    this.stateBits = state;
                    return doI32Managed(managedPointer, offset, uncachedRead__);
                } finally {
                    encapsulating__.set(prev_);
                }
            }
            // Thrown with null as the node list because this node has no children. The reported
            // values are the pointer and the offset.
            throw new UnsupportedSpecializationException(this, null, pointer, offset);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The tree lock must be held by the calling thread whenever the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
                return;
            }
            stateBits = stateBits | 0b10 /* add-active doI32Native */;
            LLVMDerefHandleGetReceiverNode receiver = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(receiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefReceiver = receiver;
            LLVMManagedReadLibrary derefReadNode = (this.insert(MANAGED_READ_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(derefReadNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefRead = derefReadNode;
            // The receiver node is always prepared; the read library only if it implements
            // GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(derefReceiver, 1);
            ((GenerateAOT.Provider) (derefReceiver)).prepareForAOT(language, root);
            if (derefRead instanceof GenerateAOT.Provider node) {
                assert NodeUtil.assertRecursion(derefRead, 1);
                node.prepareForAOT(language, root);
            }
            stateBits = stateBits | 0b0100 /* add-active doI32DerefHandle */;
            int state = stateBits;
            state = state | 0b1 /* add-prepared-for-AOT */;
            this.stateBits = state;
        }

        /**
         * Clears all state bits and the handle children of a prepared node; an unprepared node is
         * left as it is.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-prepared-for-AOT */) {
                return;
            }
            stateBits = 0;
            derefReceiver = null;
            derefRead = null;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object pointer, long offset) {
            return new UnsupportedSpecializationException(thisNode, null, pointer, offset);
        }

        @NeverDefault
        public static LLVMI32OffsetLoadNode create() {
            return new LLVMI32OffsetLoadNodeGen();
        }

        @NeverDefault
        public static LLVMI32OffsetLoadNode getUncached() {
            return UNCACHED;
        }
        @GeneratedBy(LLVMI32LoadNode.LLVMI32OffsetLoadNode.class)
        @DenyReplace
        private static final class ManagedCacheData extends Node implements DSLSupport.SpecializationDataNode {

            @Child ManagedCacheData next;
            @Child LLVMManagedReadLibrary read;

            ManagedCacheData(ManagedCacheData next) {
                this.next = next;
            }
        }

        @GeneratedBy(LLVMI32LoadNode.LLVMI32OffsetLoadNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI32OffsetLoadNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer pointerVal, long offsetVal) {
                // Tests run in the same order as in the specializing form, so both forms pick the
                // same path for the same value.
                if (LLVMTypes.isNativePointer(pointerVal)) {
                    LLVMNativePointer nativePointer__ = LLVMTypes.asNativePointer(pointerVal);
                    if (!(isAutoDerefHandle(nativePointer__))) {
                        return doI32Native(nativePointer__, offsetVal);
                    }
                    if (isAutoDerefHandle(nativePointer__)) {
                        // The handle read uses the uncached receiver node and the library's
                        // general uncached instance rather than one obtained for a particular
                        // object.
                        return doI32DerefHandle(nativePointer__, offsetVal, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI32LoadNodeGen.MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointerVal)) {
                    LLVMManagedPointer managedPointer__ = LLVMTypes.asManagedPointer(pointerVal);
                    // A managed read obtains an uncached library for the pointer's object on every
                    // call.
                    return doI32Managed(managedPointer__, offsetVal, LLVMI32LoadNodeGen.MANAGED_READ_LIBRARY.getUncached(managedPointer__.getObject()));
                }
                // Reached only for values that are neither native nor managed pointers.
                throw newUnsupportedSpecializationException(this, pointerVal, offsetVal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int executeWithTarget(LLVMPointer pointerVal, long offsetVal) {
                if (LLVMTypes.isNativePointer(pointerVal)) {
                    LLVMNativePointer nativePointer__ = LLVMTypes.asNativePointer(pointerVal);
                    if (!(isAutoDerefHandle(nativePointer__))) {
                        return doI32Native(nativePointer__, offsetVal);
                    }
                    if (isAutoDerefHandle(nativePointer__)) {
                        return doI32DerefHandle(nativePointer__, offsetVal, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI32LoadNodeGen.MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointerVal)) {
                    LLVMManagedPointer managedPointer__ = LLVMTypes.asManagedPointer(pointerVal);
                    return doI32Managed(managedPointer__, offsetVal, LLVMI32LoadNodeGen.MANAGED_READ_LIBRARY.getUncached(managedPointer__.getObject()));
                }
                throw newUnsupportedSpecializationException(this, pointerVal, offsetVal);
            }
        }
    }
}
