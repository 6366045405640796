/*
 * Stores a float to memory through a pointer, specializing on the kind of pointer it sees. Each
 * execute method reads the bit mask in state_0_ and sends the store to one of three cases: doOp
 * for a native pointer that isAutoDerefHandle rejects, doOpDerefHandle for a native pointer it
 * accepts, or doOpManaged for a managed pointer. When no enabled case matches,
 * executeAndSpecialize picks a case from the actual arguments, sets its bit, creates the cached
 * child nodes that case needs and performs the store. Managed pointers are served by a linked
 * cache of at most three library instances; once that is full, the node switches for good to an
 * uncached library called behind a boundary. The nested offset variant follows the same scheme
 * with an extra long offset, and it also offers a stateless uncached instance that picks the case
 * on every call.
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
 * Float store node whose state_0_ records which cases are active and whose child fields hold the
 * per-case cached nodes; the constructor is private, so instances come from create.
 */
@GeneratedBy(LLVMFloatStoreNode.class)
public final class LLVMFloatStoreNodeGen extends LLVMFloatStoreNode implements GenerateAOT.Provider {

    /**
     * Field handle used by executeAndSpecialize for a volatile read and a compare-and-set of
     * opManagedCache, so that two threads specializing at the same time cannot drop each other's
     * cache entries.
     */
    static final InlineSupport.ReferenceField<OpManagedData> OP_MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManagedCache", OpManagedData.class);

    /**
     * Resolved once for the class and used three ways: create(receiver) for per-receiver cache
     * entries, createDispatched(3) for the deref-handle case, and getUncached for the uncached
     * managed path.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated only by execute(VirtualFrame); the executeWithTarget overloads receive the address
     * as an argument instead.
     */
    @Child private LLVMExpressionNode address;
    /**
     * Read with executeFloat in execute; a non-float result leads to respecialization with the
     * boxed value.
     */
    @Child private LLVMExpressionNode value;
    /*
     * Bit 0: prepared for AOT; bit 1: doOp; bit 2: doOpDerefHandle; bit 3: cached doOpManaged; bit 4:
     * uncached doOpManaged.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Non-null only after the deref-handle case has been specialized; it is published after a
     * store-store fence, and the fast path tests it for null before use.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver_;
    /**
     * Dispatched write library paired with derefHandleGetReceiver_ in the deref-handle case and
     * written in the same specialization step.
     */
    @Child private LLVMManagedWriteLibrary derefHandleNativeWrite_;
    /**
     * Head of a singly linked list of OpManagedData, newest entry first and never longer than
     * three; it is set to null when the node switches to the uncached managed case.
     */
    @Child @InlineSupport.UnsafeAccessedField private OpManagedData opManagedCache;

    /**
     * Only stores the two child expressions; state_0_ starts at zero, so the first execution
     * always goes through executeAndSpecialize.
     */
    private LLVMFloatStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address = address;
        this.value = value;
    }

    /**
     * Generic entry point whose value may be of any type, which is why the Float check is needed;
     * a non-Float value falls through to executeAndSpecialize, which throws
     * UnsupportedSpecializationException.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object value) {
        // Read state_0_ once into a local so that every test in this call sees the same snapshot,
        // even if another thread specializes concurrently.
        int state = state_0_;
        // While bit 0 (prepared for AOT) is set, interpreter calls go to executeAndSpecialize,
        // which first clears the AOT state so the node specializes again from real arguments;
        // compiled code keeps using the pre-activated bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            executeAndSpecialize(addressValue, value);
            return;
        }
        // 0b11110 covers bits 1 to 4; if none is set the node has not been specialized yet and
        // goes straight to the slow path below.
        if ((state & 0b11110) != 0 && value instanceof Float) {
            float floatValue = (float) value;
            // 0b110 selects the two native cases; both need a native pointer, so a single
            // conversion serves both.
            if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                // doOp and doOpDerefHandle are split by isAutoDerefHandle, so a native pointer
                // fits exactly one of them; a handle with only bit 1 set drops to the bit 2 test
                // and then to respecialization.
                if ((state & 0b10) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                    doOp(nativeAddress, floatValue);
                    return;
                }
                if ((state & 0b100) != 0) {
                    LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__ = this.derefHandleGetReceiver_;
                    // Both cached nodes are checked for null because bit 2 can be seen before the
                    // fields are assigned on another thread; a null field leads to
                    // respecialization rather than a failure.
                    if (derefHandleGetReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = this.derefHandleNativeWrite_;
                        if (nativeWrite__ != null && isAutoDerefHandle(nativeAddress)) {
                            doOpDerefHandle(nativeAddress, floatValue, derefHandleGetReceiver__, nativeWrite__);
                            return;
                        }
                    }
                }
            }
            // Managed pointers try the cached libraries first and the uncached library only when
            // bit 4 is set.
            if ((state & 0b11000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0) {
                    // Walks the cache list and uses the first library whose accepts returns true
                    // for the pointer's object; ExplodeLoop can unroll this because the list holds
                    // at most three entries.
                    for (OpManagedData s0_ = this.opManagedCache; s0_ != null; s0_ = s0_.next_) {
                        if (s0_.nativeWrite_.accepts(managedAddress.getObject())) {
                            doOpManaged(managedAddress, floatValue, s0_.nativeWrite_);
                            return;
                        }
                    }
                }
                // Bit 4 means the cache was abandoned, so each managed receiver goes through the
                // boundary method with an uncached library.
                if ((state & 0b10000) != 0) {
                    opManagedBoundary(state, managedAddress, floatValue);
                    return;
                }
            }
        }
        // No active case matched: invalidate compiled code so that the state change made by
        // executeAndSpecialize takes effect, then specialize in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value);
    }

    /**
     * Keeps the uncached library lookup and the write out of compiled code; this node is set as
     * the encapsulating node for the duration of the call and the previous one is restored in
     * finally, even when the write throws.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManagedBoundary(int state, LLVMManagedPointer addressValue, float value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(addressValue.getObject());
            doOpManaged(addressValue, value, nativeWrite__1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Typed overload: the address is already an LLVMPointer and the value a float, so no Float
     * check is made; otherwise the dispatch matches the generic overload.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, float value) {
        int state = state_0_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            executeAndSpecialize(addressValue, value);
            return;
        }
        if ((state & 0b11110) != 0) {
            if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b10) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                    doOp(nativeAddress, value);
                    return;
                }
                if ((state & 0b100) != 0) {
                    LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__ = this.derefHandleGetReceiver_;
                    if (derefHandleGetReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = this.derefHandleNativeWrite_;
                        if (nativeWrite__ != null && isAutoDerefHandle(nativeAddress)) {
                            doOpDerefHandle(nativeAddress, value, derefHandleGetReceiver__, nativeWrite__);
                            return;
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0) {
                    for (OpManagedData s0_ = this.opManagedCache; s0_ != null; s0_ = s0_.next_) {
                        if (s0_.nativeWrite_.accepts(managedAddress.getObject())) {
                            doOpManaged(managedAddress, value, s0_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state & 0b10000) != 0) {
                    opManagedBoundary0(state, managedAddress, value);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, value);
    }

    /**
     * Boundary counterpart used by the typed executeWithTarget, with the same encapsulating-node
     * handling as opManagedBoundary.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManagedBoundary0(int state, LLVMManagedPointer addressValue, float value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(addressValue.getObject());
            doOpManaged(addressValue, value, nativeWrite__1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the address generically and then the value as a float, in that order, and
     * dispatches in the same way as the other entry points.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state = state_0_;
        Object addressValue = this.address.executeGeneric(frameValue);
        float floatValue;
        try {
            floatValue = this.value.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(addressValue, ex.getResult());
            return;
        }
        // The AOT check comes after the children have run, so each child is still evaluated
        // exactly once per call.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            executeAndSpecialize(addressValue, floatValue);
            return;
        }
        if ((state & 0b11110) != 0) {
            if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b10) != 0 && !(isAutoDerefHandle(nativeAddress))) {
                    doOp(nativeAddress, floatValue);
                    return;
                }
                if ((state & 0b100) != 0) {
                    LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__ = this.derefHandleGetReceiver_;
                    if (derefHandleGetReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = this.derefHandleNativeWrite_;
                        if (nativeWrite__ != null && isAutoDerefHandle(nativeAddress)) {
                            doOpDerefHandle(nativeAddress, floatValue, derefHandleGetReceiver__, nativeWrite__);
                            return;
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0) {
                    for (OpManagedData s0_ = this.opManagedCache; s0_ != null; s0_ = s0_.next_) {
                        if (s0_.nativeWrite_.accepts(managedAddress.getObject())) {
                            doOpManaged(managedAddress, floatValue, s0_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state & 0b10000) != 0) {
                    opManagedBoundary1(state, managedAddress, floatValue);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, floatValue);
    }

    /**
     * Boundary counterpart used by execute, with the same encapsulating-node handling as the other
     * boundary methods.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManagedBoundary1(int state, LLVMManagedPointer addressValue, float value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(addressValue.getObject());
            doOpManaged(addressValue, value, nativeWrite__1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path: it tests the cases in the order native non-handle, native handle, managed; the
     * first match sets its bit, writes state_0_ and performs the store. It throws
     * UnsupportedSpecializationException when the value is not a Float or the address is neither a
     * native nor a managed pointer.
     */
    private void executeAndSpecialize(Object addressValue, Object value) {
        int state = state_0_;
        // Leaving AOT mode zeroes the whole state through resetAOT, so the local copy must be read
        // again.
        if ((state & 0b1) != 0) {
            resetAOT();
            state = state_0_;
        }
        if (value instanceof Float) {
            float floatValue = (float) value;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValueCasted = LLVMTypes.asNativePointer(addressValue);
                if (!(isAutoDerefHandle(addressValueCasted))) {
                    // The bit is written before the store, so later calls take the fast path even
                    // if doOp throws.
                    state |= 0b10;
                    state_0_ = state;
                    doOp(addressValueCasted, floatValue);
                    return;
                }
                if (isAutoDerefHandle(addressValueCasted)) {
                    // First handle store: create the receiver node and adopt it with insert; the
                    // fence makes sure another thread that sees the field as non-null also sees a
                    // fully built node.
                    LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__shared = insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(derefHandleGetReceiver__shared, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.derefHandleGetReceiver_ = derefHandleGetReceiver__shared;
                    // Dispatched library with a limit of 3 receiver kinds, shared by every handle
                    // this node stores through.
                    LLVMManagedWriteLibrary nativeWrite__ = this.insert((MANAGED_WRITE_LIBRARY.createDispatched(3)));
                    Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.derefHandleNativeWrite_ = nativeWrite__;
                    state |= 0b100;
                    state_0_ = state;
                    doOpDerefHandle(addressValueCasted, floatValue, derefHandleGetReceiver__shared, nativeWrite__);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValueCasted1 = LLVMTypes.asManagedPointer(addressValue);
                // Once bit 4 is set, no new cache entries are made and managed stores go straight
                // to the uncached library.
                if ((state & 0b10000) == 0) {
                    // Retry loop: it repeats only when the compare-and-set below loses against a
                    // concurrent update of the list head.
                    while (true) {
                        int count0_ = 0;
                        OpManagedData s0_ = OP_MANAGED_CACHE_UPDATER.getVolatile(this);
                        OpManagedData prev = s0_;
                        // Counts entries that reject the object; s0_ stops at the first accepting
                        // entry or becomes null. For example, with two entries and neither
                        // accepting, count0_ ends at 2, which is below 3, so a third entry is
                        // added; with three rejecting entries count0_ is 3 and the code leaves for
                        // the uncached path.
                        for (; s0_ != null && !s0_.nativeWrite_.accepts(addressValueCasted1.getObject()); s0_ = s0_.next_) {
                            count0_++;
                        }
                        if (s0_ == null && count0_ < 3) {
                            // The new entry links to the old head prev, so it is prepended; its
                            // library is created for this specific receiver object.
                            s0_ = insert(new OpManagedData(prev));
                            LLVMManagedWriteLibrary nativeWrite__1 = s0_.insert((MANAGED_WRITE_LIBRARY.create(addressValueCasted1.getObject())));
                            Objects.requireNonNull(nativeWrite__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.nativeWrite_ = nativeWrite__1;
                            // The head moved since the volatile read; the new entry is discarded
                            // and the list is scanned again, because the other thread may have
                            // added an entry that accepts this object.
                            if (!(OP_MANAGED_CACHE_UPDATER.compareAndSet(this, prev, s0_))) {
                                continue;
                            }
                            state |= 0b1000;
                            state_0_ = state;
                        }
                        // s0_ is either an existing accepting entry or the newly published one; in
                        // both cases its library performs the write.
                        if (s0_ != null) {
                            doOpManaged(addressValueCasted1, floatValue, s0_.nativeWrite_);
                            return;
                        }
                        // Reached only when no entry accepts and the list already holds three
                        // entries.
                        break;
                    }
                }
                // too many cache entries: switch to the uncached version
                LLVMManagedWriteLibrary nativeWrite__1 = null;
                // The encapsulating node is set around the uncached lookup and write, as in the
                // boundary methods, and restored in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(addressValueCasted1.getObject());
                    // Dropping the list and replacing bit 3 with bit 4 makes the fast path go
                    // straight to the boundary method; executeAndSpecialize never clears bit 4,
                    // and only resetAOT, which zeroes the state, does.
                    opManagedCache = null;
                    state &= ~0b1000;
                    state |= 0b10000;
                    state_0_ = state;
                    doOpManaged(addressValueCasted1, floatValue, nativeWrite__1);
                } finally {
                    encapsulating_.set(prev_);
                }
                return;
            }
        }
        // No case fits: the exception names both children and carries the rejected values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address, this.value}, addressValue, value);
    }

    /**
     * Marks the node as prepared for AOT by setting bit 1 (doOp) and then bit 0; a second call
     * returns early. Adoptable nodes must be prepared while the AST lock is held.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state_0_ & 0b1) != 0) {
            return;
        }
        // Only doOp is pre-activated here; the handle and managed cases are left to specialization
        // at run time, so no cached nodes are needed.
        state_0_ |= 0b10;
        int state = state_0_;
        state |= 0b1;
        state_0_ = state;
    }

    /**
     * Does nothing unless bit 0 is set; otherwise it clears every bit, including those set by
     * specialization, so the node behaves as if it had never run.
     */
    private void resetAOT() {
        int state = state_0_;
        if ((state & 0b1) == 0) {
            return;
        }
        state_0_ = 0;
    }

    /**
     * Factory for the cached node; never returns null.
     */
    @NeverDefault
    public static LLVMFloatStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMFloatStoreNodeGen(address, value);
    }

    /**
     * Offset variant of the float store: the same cases and the same state_0_ bit layout as the
     * outer node, with a long offset passed along to doOp, doOpDerefHandle and doOpManaged.
     */
    @GeneratedBy(LLVMFloatStoreNode.LLVMFloatOffsetStoreNode.class)
    public static final class LLVMFloatOffsetStoreNodeGen extends LLVMFloatStoreNode.LLVMFloatOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Field handle for the atomic update of this class's own opManagedCache list.
         */
        static final InlineSupport.ReferenceField<OpManagedData> OP_MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManagedCache", OpManagedData.class);

        /**
         * Single shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Child expressions are named in UnsupportedSpecializationException; the execute methods
         * shown receive target and offset as arguments.
         */
        @Child private LLVMExpressionNode target;
        @Child private LLVMExpressionNode offset;
        @Child private LLVMExpressionNode value;
        /**
         * Same bit meaning as the outer node: bit 0 prepared for AOT, bits 1 to 4 doOp,
         * doOpDerefHandle, cached doOpManaged and uncached doOpManaged.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver_;
        @Child private LLVMManagedWriteLibrary derefHandleNativeWrite_;
        @Child @InlineSupport.UnsafeAccessedField private OpManagedData opManagedCache;

        private LLVMFloatOffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target = target;
            this.offset = offset;
            this.value = value;
        }

        /**
         * Generic-value entry point: the value must be a Float for any case to apply; otherwise
         * the call ends in executeAndSpecialize, which throws.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object value) {
            int state = state_0_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, value);
                return;
            }
            if ((state & 0b11110) != 0 && value instanceof Float) {
                float floatValue = (float) value;
                if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    // A native target picks doOp or doOpDerefHandle by isAutoDerefHandle, as in
                    // the outer node.
                    if ((state & 0b10) != 0 && !(isAutoDerefHandle(nativeTarget))) {
                        doOp(nativeTarget, offsetValue, floatValue);
                        return;
                    }
                    if ((state & 0b100) != 0) {
                        LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__ = this.derefHandleGetReceiver_;
                        if (derefHandleGetReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.derefHandleNativeWrite_;
                            if (nativeWrite__ != null && isAutoDerefHandle(nativeTarget)) {
                                doOpDerefHandle(nativeTarget, offsetValue, floatValue, derefHandleGetReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
                if ((state & 0b11000) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b1000) != 0) {
                        // Cache probe over at most three entries, each one tried with accepts on
                        // the target's object.
                        for (OpManagedData s0_ = this.opManagedCache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.nativeWrite_.accepts(managedTarget.getObject())) {
                                doOpManaged(managedTarget, offsetValue, floatValue, s0_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        opManagedBoundary(state, managedTarget, offsetValue, floatValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, value);
        }

        /**
         * Uncached managed store with offset, kept behind a boundary and run with this node as the
         * encapsulating node.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManagedBoundary(int state, LLVMManagedPointer targetValue, long offsetValue, float value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(targetValue.getObject());
                doOpManaged(targetValue, offsetValue, value, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed entry point: the value is already a float, so only the pointer kind is tested.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, float value) {
            int state = state_0_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, value);
                return;
            }
            if ((state & 0b11110) != 0) {
                if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 0b10) != 0 && !(isAutoDerefHandle(nativeTarget))) {
                        doOp(nativeTarget, offsetValue, value);
                        return;
                    }
                    if ((state & 0b100) != 0) {
                        LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__ = this.derefHandleGetReceiver_;
                        if (derefHandleGetReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.derefHandleNativeWrite_;
                            if (nativeWrite__ != null && isAutoDerefHandle(nativeTarget)) {
                                doOpDerefHandle(nativeTarget, offsetValue, value, derefHandleGetReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
                if ((state & 0b11000) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b1000) != 0) {
                        for (OpManagedData s0_ = this.opManagedCache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.nativeWrite_.accepts(managedTarget.getObject())) {
                                doOpManaged(managedTarget, offsetValue, value, s0_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        opManagedBoundary0(state, managedTarget, offsetValue, value);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, value);
        }

        /**
         * Boundary counterpart used by the typed executeWithTarget.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManagedBoundary0(int state, LLVMManagedPointer targetValue, long offsetValue, float value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(targetValue.getObject());
                doOpManaged(targetValue, offsetValue, value, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Only the value child is evaluated here; target and offset come from the caller.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = state_0_;
            float floatValue;
            try {
                floatValue = this.value.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-float value is passed on boxed; executeAndSpecialize throws unless it is a
                // Float.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, floatValue);
                return;
            }
            if ((state & 0b11110) != 0) {
                if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 0b10) != 0 && !(isAutoDerefHandle(nativeTarget))) {
                        doOp(nativeTarget, offsetValue, floatValue);
                        return;
                    }
                    if ((state & 0b100) != 0) {
                        LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__ = this.derefHandleGetReceiver_;
                        if (derefHandleGetReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.derefHandleNativeWrite_;
                            if (nativeWrite__ != null && isAutoDerefHandle(nativeTarget)) {
                                doOpDerefHandle(nativeTarget, offsetValue, floatValue, derefHandleGetReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
                if ((state & 0b11000) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b1000) != 0) {
                        for (OpManagedData s0_ = this.opManagedCache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.nativeWrite_.accepts(managedTarget.getObject())) {
                                doOpManaged(managedTarget, offsetValue, floatValue, s0_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        opManagedBoundary1(state, managedTarget, offsetValue, floatValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, floatValue);
        }

        /**
         * Boundary counterpart used by the frame-based executeWithTarget.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManagedBoundary1(int state, LLVMManagedPointer targetValue, long offsetValue, float value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(targetValue.getObject());
                doOpManaged(targetValue, offsetValue, value, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path with the same case order as the outer node; the offset arrives boxed, and
         * since every caller shown passes a primitive long, the Long check succeeds for them.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object value) {
            int state = state_0_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            // A non-Long offset or non-Float value skips all cases and reaches the exception at
            // the end.
            if (offsetValue instanceof Long) {
                long offsetLong1 = (long) offsetValue;
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValueCasted = LLVMTypes.asNativePointer(targetValue);
                        if (!(isAutoDerefHandle(targetValueCasted))) {
                            state |= 0b10;
                            state_0_ = state;
                            doOp(targetValueCasted, offsetLong1, floatValue);
                            return;
                        }
                        if (isAutoDerefHandle(targetValueCasted)) {
                            // Creates and publishes both deref-handle nodes behind store-store
                            // fences before setting bit 2, so the fast path's null checks pass
                            // only for fully built nodes.
                            LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__shared = insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            Objects.requireNonNull(derefHandleGetReceiver__shared, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.derefHandleGetReceiver_ = derefHandleGetReceiver__shared;
                            LLVMManagedWriteLibrary nativeWrite__ = this.insert((MANAGED_WRITE_LIBRARY.createDispatched(3)));
                            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.derefHandleNativeWrite_ = nativeWrite__;
                            state |= 0b100;
                            state_0_ = state;
                            doOpDerefHandle(targetValueCasted, offsetLong1, floatValue, derefHandleGetReceiver__shared, nativeWrite__);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValueCasted1 = LLVMTypes.asManagedPointer(targetValue);
                        // Once the uncached bit is set, no more entries are added.
                        if ((state & 0b10000) == 0) {
                            while (true) {
                                int count0_ = 0;
                                OpManagedData s0_ = OP_MANAGED_CACHE_UPDATER.getVolatile(this);
                                OpManagedData prev = s0_;
                                for (; s0_ != null && !s0_.nativeWrite_.accepts(targetValueCasted1.getObject()); s0_ = s0_.next_) {
                                    count0_++;
                                }
                                // Adds an entry only when none accepts and fewer than three exist:
                                // with one rejecting entry, count0_ is 1 and a second entry is
                                // prepended.
                                if (s0_ == null && count0_ < 3) {
                                    s0_ = insert(new OpManagedData(prev));
                                    LLVMManagedWriteLibrary nativeWrite__1 = s0_.insert((MANAGED_WRITE_LIBRARY.create(targetValueCasted1.getObject())));
                                    Objects.requireNonNull(nativeWrite__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.nativeWrite_ = nativeWrite__1;
                                    // Lost race on the list head: the new entry is dropped and the
                                    // list rescanned.
                                    if (!(OP_MANAGED_CACHE_UPDATER.compareAndSet(this, prev, s0_))) {
                                        continue;
                                    }
                                    state |= 0b1000;
                                    state_0_ = state;
                                }
                                if (s0_ != null) {
                                    doOpManaged(targetValueCasted1, offsetLong1, floatValue, s0_.nativeWrite_);
                                    return;
                                }
                                break;
                            }
                        }
                        // too many cache entries: switch to the uncached version
                        LLVMManagedWriteLibrary nativeWrite__1 = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            nativeWrite__1 = MANAGED_WRITE_LIBRARY.getUncached(targetValueCasted1.getObject());
                            // Switching to uncached drops the cache list and replaces bit 3 with
                            // bit 4; the fast path then always uses the boundary method for
                            // managed targets.
                            opManagedCache = null;
                            state &= ~0b1000;
                            state |= 0b10000;
                            state_0_ = state;
                            doOpManaged(targetValueCasted1, offsetLong1, floatValue, nativeWrite__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                        return;
                    }
                }
            }
            // Includes all three children and the rejected values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.target, this.offset, this.value}, targetValue, offsetValue, value);
        }

        /**
         * Unlike the outer node, this pre-activates both native cases: it sets bit 1, builds and
         * publishes the deref-handle nodes, prepares them for AOT, then sets bit 2 and finally bit
         * 0. A second call returns early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ |= 0b10;
            LLVMDerefHandleGetReceiverNode derefHandleGetReceiver__ = this.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(derefHandleGetReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefHandleGetReceiver_ = derefHandleGetReceiver__;
            LLVMManagedWriteLibrary nativeWrite__ = this.insert((MANAGED_WRITE_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefHandleNativeWrite_ = nativeWrite__;
            assert NodeUtil.assertRecursion(this.derefHandleGetReceiver_, 1);
            ((GenerateAOT.Provider) this.derefHandleGetReceiver_).prepareForAOT(language, root);
            if (this.derefHandleNativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.derefHandleNativeWrite_, 1);
                ((GenerateAOT.Provider) this.derefHandleNativeWrite_).prepareForAOT(language, root);
            }
            // Bit 0 is set last, so the node counts as prepared only after both cached nodes are
            // in place.
            state_0_ |= 0b100;
            int state = state_0_;
            state |= 0b1;
            state_0_ = state;
        }

        /**
         * Besides zeroing the state, it drops the cached nodes built by prepareForAOT so the
         * deref-handle case creates fresh ones when it is specialized again.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
            this.derefHandleGetReceiver_ = null;
            this.derefHandleNativeWrite_ = null;
        }

        /**
         * Builds the exception behind a boundary for the uncached node, with a null child array
         * since that node has no children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationExceptionObject(Node node, Object target, long offset, Object value) {
            return new UnsupportedSpecializationException(node, null, target, offset, value);
        }

        /**
         * Float-valued counterpart of the exception helper, used by the typed uncached entry
         * point.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationExceptionFloat(Node node, Object target, long offset, float value) {
            return new UnsupportedSpecializationException(node, null, target, offset, value);
        }

        @NeverDefault
        public static LLVMFloatStoreNode.LLVMFloatOffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMFloatOffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared stateless instance, which needs no specialization.
         */
        @NeverDefault
        public static LLVMFloatStoreNode.LLVMFloatOffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * One managed cache entry: a write library created for a receiver it accepts, plus a link
         * to the older entry; DenyReplace keeps the entry from being replaced as a node.
         */
        @GeneratedBy(LLVMFloatStoreNode.LLVMFloatOffsetStoreNode.class)
        @DenyReplace
        private static final class OpManagedData extends Node implements DSLSupport.SpecializationDataNode {

            @Child OpManagedData next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            OpManagedData(OpManagedData next_) {
                this.next_ = next_;
            }

        }

        /**
         * Stateless, unadoptable variant: each call chooses the case directly from its arguments
         * and uses uncached helpers, all behind TruffleBoundary.
         */
        @GeneratedBy(LLVMFloatStoreNode.LLVMFloatOffsetStoreNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMFloatStoreNode.LLVMFloatOffsetStoreNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer target, long offset, Object value) {
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    if (LLVMTypes.isNativePointer(target)) {
                        LLVMNativePointer targetCasted = LLVMTypes.asNativePointer(target);
                        if (!(isAutoDerefHandle(targetCasted))) {
                            doOp(targetCasted, offset, floatValue);
                            return;
                        }
                        if (isAutoDerefHandle(targetCasted)) {
                            // Uses the uncached receiver node and an uncached library not bound to
                            // any receiver, so no per-node state is kept.
                            doOpDerefHandle(targetCasted, offset, floatValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(target)) {
                        LLVMManagedPointer targetCasted1 = LLVMTypes.asManagedPointer(target);
                        // Fetches an uncached library for this particular managed object on every
                        // call.
                        LLVMManagedWriteLibrary s2_managedWriteLibraryLength1_ = MANAGED_WRITE_LIBRARY.getUncached(targetCasted1.getObject());
                        doOpManaged(targetCasted1, offset, floatValue, s2_managedWriteLibraryLength1_);
                        return;
                    }
                }
                throw newUnsupportedSpecializationExceptionObject(this, target, offset, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTarget(LLVMPointer target, long offset, float value) {
                // Value is already a float, so only the pointer kind decides the case.
                if (LLVMTypes.isNativePointer(target)) {
                    LLVMNativePointer targetCasted = LLVMTypes.asNativePointer(target);
                    if (!(isAutoDerefHandle(targetCasted))) {
                        doOp(targetCasted, offset, value);
                        return;
                    }
                    if (isAutoDerefHandle(targetCasted)) {
                        doOpDerefHandle(targetCasted, offset, value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(target)) {
                    LLVMManagedPointer targetCasted1 = LLVMTypes.asManagedPointer(target);
                    LLVMManagedWriteLibrary s2_managedWriteLibraryLength1_ = MANAGED_WRITE_LIBRARY.getUncached(targetCasted1.getObject());
                    doOpManaged(targetCasted1, offset, value, s2_managedWriteLibraryLength1_);
                    return;
                }
                throw newUnsupportedSpecializationExceptionFloat(this, target, offset, value);
            }

            /**
             * The uncached instance has no value child to evaluate, so this entry point always
             * throws.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer target, long offset) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

        }

    }

    /**
     * One cache entry of the outer node's managed list: a library created for an accepting
     * receiver, linked to the next older entry.
     */
    @GeneratedBy(LLVMFloatStoreNode.class)
    @DenyReplace
    private static final class OpManagedData extends Node implements DSLSupport.SpecializationDataNode {

        @Child OpManagedData next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        OpManagedData(OpManagedData next_) {
            this.next_ = next_;
        }

    }

}
