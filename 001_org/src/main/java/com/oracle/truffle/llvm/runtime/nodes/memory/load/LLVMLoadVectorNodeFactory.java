/*
 * Builds the executable nodes that load a fixed-length vector from an address, one nested node
 * class for each element type: i1, i8, i16, i32, i64, pointer, float and double. Each node takes
 * the address from its child expression or from its caller, then picks a handler by the kind of
 * address: a native pointer that isAutoDerefHandle rejects, a native pointer it accepts (read
 * through a receiver lookup and a nested load node), or a managed pointer read through
 * LLVMManagedReadLibrary or, for i64, a pointer-vector load. A @CompilationFinal stateBits word
 * records which handlers are active. The fast execute methods dispatch only among those handlers;
 * anything else deoptimizes and calls executeAndSpecialize, which activates the matching handler,
 * builds its cached children and runs it. prepareForAOT pre-activates handlers for ahead-of-time
 * compilation, and the first interpreted call afterwards throws that state away.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The outer class keeps no per-node state and holds only the shared library factory below. All
 * behaviour lives in the nested node classes, and each of them is built through its static create
 * methods.
 */
@GeneratedBy(LLVMLoadVectorNode.class)
public final class LLVMLoadVectorNodeFactory {

    /**
     * Resolved once and shared by every nested node. create(receiver) yields a library specialized
     * to one receiver object, which fills the bounded inline caches. getUncached(receiver) yields
     * a general instance, used on each call once a node has moved to its uncached path.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * i1 vector load node. In stateBits, 0x1 marks AOT preparation, 0x2 the plain native read, 0x4
     * the deref-handle read, 0x8 the cached managed read and 0x10 the uncached managed read.
     * Normal specialization only adds bits. The only exceptions are the switch to the uncached
     * read, which clears 0x8, and resetAot, which clears every bit. Example: a native read
     * followed by a handle read leaves 0x2|0x4 = 0x6.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI1VectorNode.class)
    public static final class LLVMLoadI1VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI1VectorNode implements GenerateAOT.Provider {

        /**
         * Used by the two-argument create. No isRecursive value is passed, so the parent's
         * no-argument constructor decides it. The address expression is stored as a child so that
         * executeGeneric can evaluate it on each call.
         */
        private LLVMLoadI1VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Passes isRecursive to the parent. The deref-handle handler is only built while this flag
         * is false, so a node made with true never gets a deref-handle cache of its own.
         */
        private LLVMLoadI1VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * The element count is fixed at construction and never changes afterwards.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            // stateBits is copied once into a local, so every test in this call uses the same
            // snapshot of the state.
            int state_ = this.stateBits;
            // An AOT-prepared state is only kept in compiled code. In the interpreter, the first
            // call goes straight to executeAndSpecialize, which discards the prepared state and
            // specializes from the real argument.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // 0x1e is 0x2|0x4|0x8|0x10. While no handler is active yet, every test is skipped and
            // the call falls through to specialization.
            if ((state_ & 0x1e) != 0 /* is-active doI1VectorNative(LLVMNativePointer) || doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // 0x6 covers both native handlers, so the native-pointer type test and the
                // conversion are done once for the two of them.
                if ((state_ & 0x6) != 0 /* is-active doI1VectorNative(LLVMNativePointer) || doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // The plain native read is taken only when isAutoDerefHandle is false. A
                    // handle pointer moves on to the deref-handle handler, which keeps the two
                    // native guards mutually exclusive.
                    if ((state_ & 0x2) != 0 /* is-active doI1VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI1VectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */) {
                        // The bit alone is not enough. If the cache field reads null, this handler
                        // is skipped and the call ends in respecialization instead of
                        // dereferencing null.
                        I1VectorDerefHandleData s3_ = this.i1VectorDerefHandleCache;
                        if (s3_ != null) {
                            // The !isRecursive guard is not tested again because 0x4 is only ever
                            // set while it held. The assertion only checks that the guard still
                            // gives the same answer.
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI1VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // 0x18 covers the cached managed read (0x8) and the uncached one (0x10). Both need
                // the address to be a managed pointer.
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // Walks the chain from the newest entry to the oldest. Each entry's
                        // library answers accepts for the receiver kind it was created for, and
                        // the first match reads the vector. Example: with entries for kinds A and
                        // B, a kind-B receiver fails A's accepts and is read through B's library.
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // When 0x10 is active, the cached chain was already dropped and 0x8 cleared,
                    // so this call is the only managed path left.
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundary(state_, addressValue_);
                    }
                }

            }
            // No active handler matched this address. Compiled code that relied on the current
            // state is invalidated, and the node specializes again in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Runs the uncached managed read outside partial evaluation. The uncached library is
         * fetched for the current receiver on every call, because the node has stopped caching
         * receiver kinds.
         */
        @TruffleBoundary
        private Object foreignBoundary(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // This node is set as the encapsulating node for the duration of the uncached library
            // call, so that call can locate its node. The finally block restores the previous node
            // even when doForeign throws.
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed entry for callers that already hold a managed pointer. Only the two managed
         * handlers can apply, so the native bits are ignored, and any other state, including an
         * empty one, goes to specialization.
         */
        @Override
        @ExplodeLoop
        public LLVMI1Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // With neither managed bit set, for example after only native reads (state 0x2), this
            // entry always respecializes on its first managed pointer.
            if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ForeignData s7_ = this.foreignCache;
                    while (s7_ != null) {
                        if ((s7_.readLibrary.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s7_.readLibrary);
                        }
                        s7_ = s7_.next;
                    }
                }
                if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignBoundaryTyped(state_, addressValue);
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * The same uncached read as foreignBoundary, but with a typed return, so the typed entry
         * needs no cast.
         */
        @TruffleBoundary
        private LLVMI1Vector foreignBoundaryTyped(int state_, LLVMManagedPointer addressValue) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue.getObject());
                return doForeign(addressValue, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Full entry point. It evaluates the address child and then uses the same dispatch as
         * executeWithTargetGeneric, with its own boundary method for the uncached read.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The child is evaluated on every call, before the AOT test, so its side effects
            // happen even when this call goes on to specialize.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x1e) != 0 /* is-active doI1VectorNative(LLVMNativePointer) || doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doI1VectorNative(LLVMNativePointer) || doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0x2) != 0 /* is-active doI1VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI1VectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */) {
                        I1VectorDerefHandleData s3_ = this.i1VectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI1VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundaryFrame(state_, addressValue_);
                    }
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * The boundary used from executeGeneric. Like the other two, it looks up the uncached
         * library for the receiver and calls doForeign under this node's encapsulating reference.
         */
        @TruffleBoundary
        private Object foreignBoundaryFrame(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path. It picks the first handler whose guards hold for the argument, records it in
         * stateBits, builds any cached children and runs it. Native guards are tested before
         * managed ones. A value that satisfies no guard ends in
         * UnsupportedSpecializationException, which names this node, its address child and the
         * value.
         */
        private LLVMI1Vector executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // If prepareForAOT had activated handlers, they are discarded first so specialization
            // starts from zero, and the local snapshot is read again afterwards.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // A native pointer that isAutoDerefHandle rejects activates the plain native read.
                // This handler has no cached state, so setting the bit is all it needs.
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doI1VectorNative(LLVMNativePointer) */;
                    return doI1VectorNative(addressValue_);
                }
                // A handle pointer is handled here only while isRecursive is false. Otherwise
                // control continues to the managed-pointer test below.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    I1VectorDerefHandleData s3_;
                    // The data node is adopted with insert before its fields are set, so the
                    // children inserted through it join the tree beneath it.
                    s3_ = super.insert(new I1VectorDerefHandleData());
                    // The receiver-lookup child comes from
                    // LLVMDerefHandleGetReceiverNodeGen.create(). The null check enforces that a
                    // cached value may never take its default, null.
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    // The nested load node is created by createRecursive() and inserted under the
                    // data node, not under this node.
                    s3_.load = (s3_.insert(this.createRecursive()));
                    // The fence keeps the writes to the data node's fields from being reordered
                    // after the publishing store below. A thread that reads a non-null cache
                    // therefore also sees its children.
                    VarHandle.storeStoreFence();
                    this.i1VectorDerefHandleCache = s3_;
                    // The bit is set only after the cache is published, so a fast path that
                    // observes 0x4 normally finds the cache filled. It still checks for null
                    // anyway.
                    this.stateBits = state_ = state_ | 0x4 /* add-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */;
                    return doI1VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // Cached reads are tried only while the uncached handler is inactive. After the
                // switch, every managed pointer goes directly to getUncached.
                if ((state_ & 0x10) == 0 /* is-not-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Retry loop for the lock-free update. Whenever compareAndSet finds that
                    // foreignCache has changed since the volatile read, it starts over from a
                    // fresh read of the head.
                    while (true) {
                        // count34_ counts the entries passed without a match. After a full miss it
                        // equals the chain length.
                        int count34_ = 0;
                        ForeignData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadI1VectorNodeGen.FOREIGN_CACHE_UPDATER.getVolatile(this);
                        ForeignData s7_original = s7_;
                        while (s7_ != null) {
                            // A matching entry ends the walk and is reused below. Nothing is added
                            // and the state is unchanged.
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count34_++;
                        }
                        if (s7_ == null) {
                            // At most three entries are kept. With 0, 1 or 2 existing entries a
                            // new one is added; with 3 the read moves to the uncached path.
                            // Example: a fourth distinct receiver kind leaves s7_ null, reaches
                            // the break below and switches the node to 0x10.
                            if (count34_ < (3)) {
                                // The new entry links to the head read above, so it becomes the
                                // new head and the older entries stay reachable behind it.
                                s7_ = super.insert(new ForeignData(s7_original));
                                // MANAGED_READ_LIBRARY.create builds a library specialized to this
                                // receiver object. It is inserted as a child of the new entry.
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // The head is replaced only if it still equals the value read at
                                // the start of this pass. Otherwise the new entry is abandoned and
                                // the walk repeats against the current chain.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadI1VectorNodeGen.FOREIGN_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                // 0x8 is set only after a successful publish. OR-ing it in again
                                // for a later entry changes nothing.
                                this.stateBits = state_ = state_ | 0x8 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        // s7_ is non-null here either because the walk matched an existing entry
                        // or because a new entry was just published.
                        if (s7_ != null) {
                            return doForeign(addressValue_, s7_.readLibrary);
                        }
                        // Reached only when the chain already holds three entries and none of them
                        // accepts the receiver.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // The uncached lookup runs with this node as the encapsulating node. The previous
                // node is restored in finally.
                com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                try {
                    readLibrary__ = (MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject()));
                    // Switching to the uncached read drops the chain and clears 0x8 before setting
                    // 0x10. Example: state 0xa (0x2|0x8) becomes 0x2 and then 0x12. This method
                    // never adds 0x8 again while 0x10 is set.
                    this.foreignCache = null;
                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_ = state_ | 0x10 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doForeign(addressValue_, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Reached when the value is not a native pointer that passed a native guard and is not
            // a managed pointer, as classified by LLVMTypes.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI1VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI1VectorNodeGen(address, vectorLength);
        }

        /**
         * Factory variant that passes isRecursive to the matching constructor.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI1VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI1VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Pre-activates the handlers that need no receiver seen at run time. These are the plain
         * native read and, unless isRecursive, the deref-handle read, whose children are prepared
         * in turn. The managed handlers stay inactive because their libraries depend on real
         * receivers. Example: a non-recursive node ends with state 0x1|0x2|0x4 = 0x7. A second
         * call returns at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion requires the AST lock whenever the node can be adopted, because this
            // method changes children and state with no other synchronization.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // The plain native read has no cache, so it is enabled without any condition.
            this.stateBits = this.stateBits | 0x2 /* add-active doI1VectorNative(LLVMNativePointer) */;
            if (!this.isRecursive) {
                I1VectorDerefHandleData s3_;
                s3_ = super.insert(new I1VectorDerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                s3_.load = (s3_.insert(this.createRecursive()));
                VarHandle.storeStoreFence();
                this.i1VectorDerefHandleCache = s3_;
                // The children under the deref-handle cache are prepared as well, so the whole
                // subtree is ready for compilation. assertRecursion bounds how deep this
                // preparation may nest.
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */;
            }
            // The aot-prepared bit is set last, after the state of every activated handler exists.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Undoes prepareForAOT before real specialization. It zeroes the bits and drops the
         * deref-handle cache, so handlers come back only if actual arguments need them. The
         * managed cache is left alone because prepareForAOT does not fill it.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.i1VectorDerefHandleCache = null;
        }

        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI1VectorNode.class)
        @DenyReplace
        private static final class I1VectorDerefHandleData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadI1VectorNode load;
        }

        /**
         * One link of the cached managed-read chain. Each entry owns a library created for one
         * receiver. next points to the entry that was the head when this one was added, and null
         * marks the oldest.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI1VectorNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @Child ForeignData next;
            @Child LLVMManagedReadLibrary readLibrary;

            ForeignData(ForeignData next) {
                this.next = next;
            }
        }

        /**
         * Provides volatile reads and compare-and-set on foreignCache, which specializing threads
         * use to add entries without taking a lock.
         */
        static final ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", ForeignData.class);
        private final int vectorLength;
        /**
         * Child expression that executeGeneric evaluates to get the address. The other entry
         * points receive the address directly.
         */
        @Child private LLVMExpressionNode address_;
        @CompilationFinal private int stateBits;
        /**
         * Published by executeAndSpecialize or prepareForAOT and cleared only by resetAot.
         */
        @Child private I1VectorDerefHandleData i1VectorDerefHandleCache;

        @Child @UnsafeAccessedField private ForeignData foreignCache;
    }

    /**
     * i8 vector load node. It uses the same state bits as the i1 node: 0x2 native, 0x4 deref
     * handle, 0x8 cached managed, 0x10 uncached managed, 0x1 AOT. The difference is that its
     * handlers and nested loads produce LLVMI8Vector.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI8VectorNode.class)
    public static final class LLVMLoadI8VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI8VectorNode implements GenerateAOT.Provider {

        /**
         * Takes no isRecursive value, so the parent's no-argument constructor decides it. Only the
         * length and the address child are stored here.
         */
        private LLVMLoadI8VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Passes isRecursive to the parent. While it is true, this node never builds its own
         * deref-handle cache.
         */
        private LLVMLoadI8VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Returns the length given at construction. It is fixed for the lifetime of the node.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Dispatches an already computed address among the active handlers, natives before
         * managed. It deoptimizes and specializes when none matches.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_ = this.stateBits;
            // In the interpreter, prepared AOT state is never used: the call goes to
            // executeAndSpecialize, which resets it first.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // With no bit in 0x1e set, nothing has been specialized yet and every test is skipped.
            if ((state_ & 0x1e) != 0 /* is-active doI8VectorNative(LLVMNativePointer) || doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doI8VectorNative(LLVMNativePointer) || doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // The plain native read requires isAutoDerefHandle to be false. A handle
                    // pointer goes on to the deref-handle test below.
                    if ((state_ & 0x2) != 0 /* is-active doI8VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI8VectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */) {
                        // Reads the cache published together with 0x4. If it is null, the call
                        // respecializes instead of failing.
                        I8VectorDerefHandleData s3_ = this.i8VectorDerefHandleCache;
                        if (s3_ != null) {
                            // Only asserts the isRecursive guard, because 0x4 cannot be set while
                            // that guard fails.
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI8VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // Both managed handlers require a managed pointer. A managed pointer arriving at a
                // node with only native bits set falls through to specialization.
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // Walks the cached libraries, newest first, and reads through the first
                        // one whose accepts holds for the pointer's object.
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // Once 0x10 is set, the cached chain is empty, so the uncached boundary call
                    // is the only managed route.
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundary(state_, addressValue_);
                    }
                }

            }
            // Reached for an address kind with no active handler. Compiled code is invalidated
            // before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached managed read behind a Truffle boundary, so the library lookup is not partially
         * evaluated into compiled code.
         */
        @TruffleBoundary
        private Object foreignBoundary(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // Makes this node the encapsulating node for the uncached call and restores the
            // previous one afterwards.
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed entry for managed pointers that returns LLVMI8Vector. Native bits play no part
         * here.
         */
        @Override
        @ExplodeLoop
        public LLVMI8Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // Without 0x8 or 0x10 this entry cannot serve the call and respecializes.
            if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ForeignData s7_ = this.foreignCache;
                    while (s7_ != null) {
                        if ((s7_.readLibrary.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s7_.readLibrary);
                        }
                        s7_ = s7_.next;
                    }
                }
                // The typed boundary keeps the LLVMI8Vector return type, so no cast is needed.
                if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignBoundaryTyped(state_, addressValue);
                }

            }
            // Managed pointer with no managed handler active. The first such call per node always
            // comes here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Same uncached read as foreignBoundary, declared with the typed return.
         */
        @TruffleBoundary
        private LLVMI8Vector foreignBoundaryTyped(int state_, LLVMManagedPointer addressValue) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue.getObject());
                return doForeign(addressValue, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the address child and then dispatches exactly like executeWithTargetGeneric.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The address is computed before the AOT test, so the child runs even on calls that
            // specialize.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x1e) != 0 /* is-active doI8VectorNative(LLVMNativePointer) || doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doI8VectorNative(LLVMNativePointer) || doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0x2) != 0 /* is-active doI8VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI8VectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */) {
                        I8VectorDerefHandleData s3_ = this.i8VectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI8VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundaryFrame(state_, addressValue_);
                    }
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @TruffleBoundary
        private Object foreignBoundaryFrame(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * i8 slow path. Plain native read first, then the deref-handle read when isRecursive is
         * false, then the managed cache of up to three libraries, then the uncached read.
         */
        private LLVMI8Vector executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // Drops any AOT-prepared activation before choosing handlers from real input.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // This guard mirrors the fast path, so a native non-handle pointer always
                // activates 0x2 here.
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doI8VectorNative(LLVMNativePointer) */;
                    return doI8VectorNative(addressValue_);
                }
                // For a handle pointer, the receiver lookup and a nested i8 load from
                // createRecursive are built and published before 0x4 is set.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    I8VectorDerefHandleData s3_;
                    // Inserted under this node first, so the children inserted into it are adopted
                    // correctly.
                    s3_ = super.insert(new I8VectorDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    // The nested load comes from createRecursive and is inserted into the holder.
                    s3_.load = (s3_.insert(this.createRecursive()));
                    // The fence orders the holder's child stores before its publication into
                    // i8VectorDerefHandleCache.
                    VarHandle.storeStoreFence();
                    this.i8VectorDerefHandleCache = s3_;
                    this.stateBits = state_ = state_ | 0x4 /* add-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */;
                    return doI8VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // Cache building is skipped entirely after the switch to the uncached read (0x10).
                if ((state_ & 0x10) == 0 /* is-not-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Restarts when the compare-and-set fails, so entries added concurrently by
                    // another thread are not lost.
                    while (true) {
                        int count34_ = 0;
                        ForeignData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadI8VectorNodeGen.FOREIGN_CACHE_UPDATER.getVolatile(this);
                        ForeignData s7_original = s7_;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count34_++;
                        }
                        if (s7_ == null) {
                            // Three is the bound. Example: with two entries, count34_ is 2 after a
                            // miss, so a third entry is added; with three, count34_ is 3 and the
                            // uncached path is taken.
                            if (count34_ < (3)) {
                                // The new entry points at the old head and is inserted before it
                                // is published.
                                s7_ = super.insert(new ForeignData(s7_original));
                                // A cached library specialized to this receiver. A null result is
                                // rejected just below.
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // Publishes the new head only if no other thread changed the chain
                                // in between.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadI8VectorNodeGen.FOREIGN_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                // Marks the cached managed handler active after the entry is
                                // visible.
                                this.stateBits = state_ = state_ | 0x8 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s7_ != null) {
                            return doForeign(addressValue_, s7_.readLibrary);
                        }
                        // Leaves the retry loop with no usable entry, which leads to the uncached
                        // read below.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                try {
                    // From here on, every managed read on this node uses the uncached library.
                    readLibrary__ = (MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject()));
                    // Dropping the chain and then clearing 0x8 and setting 0x10 leaves exactly one
                    // managed handler active.
                    this.foreignCache = null;
                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_ = state_ | 0x10 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doForeign(addressValue_, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // No guard matched the value, so the error reports this node, its address child and
            // the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        /**
         * Factory for a node with the default isRecursive setting. It never returns null.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI8VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI8VectorNodeGen(address, vectorLength);
        }

        /**
         * Factory that lets the caller choose isRecursive.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI8VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI8VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Enables the native read and, for a non-recursive node, builds and prepares the
         * deref-handle children. The managed handlers are left for run time. It does nothing if
         * 0x1 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock on adoptable nodes, since the method changes children and
            // state.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // The plain native read is enabled for every node, recursive or not.
            this.stateBits = this.stateBits | 0x2 /* add-active doI8VectorNative(LLVMNativePointer) */;
            // Mirrors the !isRecursive guard used in executeAndSpecialize.
            if (!this.isRecursive) {
                I8VectorDerefHandleData s3_;
                s3_ = super.insert(new I8VectorDerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                s3_.load = (s3_.insert(this.createRecursive()));
                VarHandle.storeStoreFence();
                // The holder is published behind the fence before its children are prepared and
                // before 0x4 is set.
                this.i8VectorDerefHandleCache = s3_;
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */;
            }
            // Setting 0x1 last marks preparation as complete.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Clears the AOT state and the deref-handle holder so that the first interpreted call can
         * specialize from nothing.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.i8VectorDerefHandleCache = null;
        }

        /**
         * Children of the i8 deref-handle read: the receiver lookup and the nested i8 load.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI8VectorNode.class)
        @DenyReplace
        private static final class I8VectorDerefHandleData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadI8VectorNode load;
        }

        /**
         * One cached managed-read entry holding a receiver-specific library. The chain is newest
         * first and capped at three.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI8VectorNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @Child ForeignData next;
            @Child LLVMManagedReadLibrary readLibrary;

            ForeignData(ForeignData next) {
                this.next = next;
            }
        }

        /**
         * Atomic access to foreignCache for the lock-free chain update.
         */
        static final ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", ForeignData.class);
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Treated as constant by compiled code. Changes go through invalidation or happen in the
         * interpreter.
         */
        @CompilationFinal private int stateBits;
        /**
         * Filled when 0x4 is first activated or during AOT preparation, and emptied by resetAot.
         */
        @Child private I8VectorDerefHandleData i8VectorDerefHandleCache;

        /**
         * Head of the cached library chain. It is null before the first managed read and again
         * after the switch to the uncached read.
         */
        @Child @UnsafeAccessedField private ForeignData foreignCache;
    }

    /**
     * i16 vector load node. It follows the same state layout and handler order as the i8 node,
     * with handlers producing LLVMI16Vector.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI16VectorNode.class)
    public static final class LLVMLoadI16VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI16VectorNode implements GenerateAOT.Provider {

        /**
         * Stores the length and the address child. isRecursive is left to the parent's default
         * constructor.
         */
        private LLVMLoadI16VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Variant that sets isRecursive through the parent. It decides whether a deref-handle
         * cache may be built.
         */
        private LLVMLoadI16VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * The length is fixed at construction.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Dispatch for an already computed address: native handlers when the address is a native
         * pointer, managed handlers when it is a managed pointer, and specialization otherwise.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            // A single snapshot of the state serves every test in this call.
            int state_ = this.stateBits;
            // Prepared AOT state is bypassed in the interpreter and reset by executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // 0x1e groups every handler bit, so a fresh node with state 0 skips straight to
            // specialization.
            if ((state_ & 0x1e) != 0 /* is-active doI16VectorNative(LLVMNativePointer) || doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doI16VectorNative(LLVMNativePointer) || doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // Example: with state 0x2 and a handle pointer, this test fails, the
                    // deref-handle test finds 0x4 clear, and the call respecializes to add 0x4.
                    if ((state_ & 0x2) != 0 /* is-active doI16VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI16VectorNative(addressValue_);
                    }
                    // Uses the published i16 deref-handle holder. A null holder causes
                    // respecialization.
                    if ((state_ & 0x4) != 0 /* is-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */) {
                        I16VectorDerefHandleData s3_ = this.i16VectorDerefHandleCache;
                        if (s3_ != null) {
                            // The recursion guard only needs asserting, because 0x4 is never set
                            // on a recursive node.
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI16VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // The managed handlers are tested only for managed pointers.
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // Tries the cached libraries, newest first, and uses the first whose
                        // accepts holds for the receiver object.
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // The uncached boundary serves every managed pointer once 0x10 is active.
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundary(state_, addressValue_);
                    }
                }

            }
            // Invalidates compiled code before changing the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached i16 read kept out of partial evaluation by the boundary annotation.
         */
        @TruffleBoundary
        private Object foreignBoundary(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // Sets this node as the encapsulating node and puts the previous one back in finally.
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed managed-pointer entry returning LLVMI16Vector. It never looks at the native bits.
         */
        @Override
        @ExplodeLoop
        public LLVMI16Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // Without a managed bit this entry specializes, even when native handlers are active.
            if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ForeignData s7_ = this.foreignCache;
                    while (s7_ != null) {
                        if ((s7_.readLibrary.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s7_.readLibrary);
                        }
                        s7_ = s7_.next;
                    }
                }
                if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignBoundaryTyped(state_, addressValue);
                }

            }
            // No managed handler could serve this pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Typed form of the uncached read, returning LLVMI16Vector.
         */
        @TruffleBoundary
        private LLVMI16Vector foreignBoundaryTyped(int state_, LLVMManagedPointer addressValue) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue.getObject());
                return doForeign(addressValue, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the address child and then dispatches among the active handlers.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The child runs on every call, including calls that end up specializing.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x1e) != 0 /* is-active doI16VectorNative(LLVMNativePointer) || doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doI16VectorNative(LLVMNativePointer) || doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0x2) != 0 /* is-active doI16VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI16VectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */) {
                        I16VectorDerefHandleData s3_ = this.i16VectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI16VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundaryFrame(state_, addressValue_);
                    }
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @TruffleBoundary
        private Object foreignBoundaryFrame(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * i16 slow path. The guards are tested in the same order as the fast path, and the first
         * one that holds decides the handler.
         */
        private LLVMI16Vector executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // Resets any AOT activation before looking at the real argument.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // A non-handle native pointer activates the plain read and needs no cache.
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doI16VectorNative(LLVMNativePointer) */;
                    return doI16VectorNative(addressValue_);
                }
                // Builds the deref-handle children only for a handle pointer on a non-recursive
                // node.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    I16VectorDerefHandleData s3_;
                    s3_ = super.insert(new I16VectorDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    s3_.load = (s3_.insert(this.createRecursive()));
                    // Orders the writes to the holder before it becomes visible through
                    // i16VectorDerefHandleCache.
                    VarHandle.storeStoreFence();
                    this.i16VectorDerefHandleCache = s3_;
                    this.stateBits = state_ = state_ | 0x4 /* add-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */;
                    return doI16VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // Skips the cache once the node has moved to the uncached read.
                if ((state_ & 0x10) == 0 /* is-not-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    while (true) {
                        int count34_ = 0;
                        // Volatile read of the chain head, which serves as the expected value for
                        // the compare-and-set below.
                        ForeignData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadI16VectorNodeGen.FOREIGN_CACHE_UPDATER.getVolatile(this);
                        ForeignData s7_original = s7_;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count34_++;
                        }
                        if (s7_ == null) {
                            // A new entry is allowed while fewer than three exist. A full chain
                            // falls to the uncached read.
                            if (count34_ < (3)) {
                                s7_ = super.insert(new ForeignData(s7_original));
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // When another thread changed the head first, the walk runs again
                                // and may find the receiver already cached.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadI16VectorNodeGen.FOREIGN_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                this.stateBits = state_ = state_ | 0x8 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s7_ != null) {
                            return doForeign(addressValue_, s7_.readLibrary);
                        }
                        // Exits with no entry when the chain is full and nothing matched.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                try {
                    // Looks up the uncached library for this receiver under the encapsulating
                    // node.
                    readLibrary__ = (MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject()));
                    // Drops the cached chain, then swaps 0x8 for 0x10 so that only the uncached
                    // read remains.
                    this.foreignCache = null;
                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_ = state_ | 0x10 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doForeign(addressValue_, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Raised when no guard accepts the address value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        /**
         * Factory that never returns null.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI16VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI16VectorNodeGen(address, vectorLength);
        }

        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI16VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI16VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Prepares the native handlers for AOT compilation, together with the deref-handle
         * children on non-recursive nodes. Managed handlers stay inactive.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checks that the AST lock is held on adoptable nodes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Unconditional activation of the plain native read.
            this.stateBits = this.stateBits | 0x2 /* add-active doI16VectorNative(LLVMNativePointer) */;
            if (!this.isRecursive) {
                I16VectorDerefHandleData s3_;
                s3_ = super.insert(new I16VectorDerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                // The nested load node is built by createRecursive and inserted under the holder.
                s3_.load = (s3_.insert(this.createRecursive()));
                VarHandle.storeStoreFence();
                this.i16VectorDerefHandleCache = s3_;
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */;
            }
            // Marks preparation complete so later calls return immediately.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Clears AOT state and the deref-handle holder. Does nothing when 0x1 is clear.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.i16VectorDerefHandleCache = null;
        }

        /**
         * Holder for the receiver lookup and the nested i16 load.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI16VectorNode.class)
        @DenyReplace
        private static final class I16VectorDerefHandleData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadI16VectorNode load;
        }

        /**
         * A cached library entry linked to the previous head. The chain holds at most three.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI16VectorNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @Child ForeignData next;
            @Child LLVMManagedReadLibrary readLibrary;

            ForeignData(ForeignData next) {
                this.next = next;
            }
        }

        /**
         * Field handle for atomic updates of foreignCache.
         */
        static final ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", ForeignData.class);
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * The handler state, constant in compiled code.
         */
        @CompilationFinal private int stateBits;
        @Child private I16VectorDerefHandleData i16VectorDerefHandleCache;

        /**
         * Head of the cached library chain. It is null before the first managed read and after the
         * switch to the uncached read.
         */
        @Child @UnsafeAccessedField private ForeignData foreignCache;
    }

    /**
     * i32 vector load node. It has the same structure as the i16 node, with handlers producing
     * LLVMI32Vector.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI32VectorNode.class)
    public static final class LLVMLoadI32VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI32VectorNode implements GenerateAOT.Provider {

        /**
         * Stores the length and the address child. isRecursive comes from the parent's default
         * constructor.
         */
        private LLVMLoadI32VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Sets isRecursive through the parent. A recursive node never builds a deref-handle
         * holder.
         */
        private LLVMLoadI32VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Length fixed at construction.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Dispatches an already computed address to the first applicable active handler, natives
         * first.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            // One snapshot of stateBits is used for the whole call.
            int state_ = this.stateBits;
            // AOT-prepared state is only used in compiled code.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // A zero result for 0x1e means no handler has been activated yet.
            if ((state_ & 0x1e) != 0 /* is-active doI32VectorNative(LLVMNativePointer) || doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doI32VectorNative(LLVMNativePointer) || doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // The plain read applies only to native pointers that are not auto-deref
                    // handles.
                    if ((state_ & 0x2) != 0 /* is-active doI32VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI32VectorNative(addressValue_);
                    }
                    // The deref-handle read needs both its bit and a published holder.
                    if ((state_ & 0x4) != 0 /* is-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */) {
                        I32VectorDerefHandleData s3_ = this.i32VectorDerefHandleCache;
                        if (s3_ != null) {
                            // Asserts rather than tests the recursion guard, since it held when
                            // 0x4 was set.
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI32VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // Managed-pointer handlers are tested after the native ones.
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // Reads through the first cached library that accepts the receiver object.
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // The uncached read handles all managed pointers once the cache has
                    // overflowed.
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundary(state_, addressValue_);
                    }
                }

            }
            // Invalidates compiled code and then specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached i32 read behind a Truffle boundary.
         */
        @TruffleBoundary
        private Object foreignBoundary(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // Makes this node the encapsulating node for the library call and restores the
            // previous node afterwards.
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed entry for managed pointers. It returns LLVMI32Vector and considers only 0x8 and
         * 0x10.
         */
        @Override
        @ExplodeLoop
        public LLVMI32Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // With neither managed bit set this entry specializes. Example: state 0x6 still
            // respecializes here.
            if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ForeignData s7_ = this.foreignCache;
                    while (s7_ != null) {
                        if ((s7_.readLibrary.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s7_.readLibrary);
                        }
                        s7_ = s7_.next;
                    }
                }
                if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignBoundaryTyped(state_, addressValue);
                }

            }
            // Reached when the managed pointer found no active managed handler.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Typed uncached read used by executeWithTarget.
         */
        @TruffleBoundary
        private LLVMI32Vector foreignBoundaryTyped(int state_, LLVMManagedPointer addressValue) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue.getObject());
                return doForeign(addressValue, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the address child and then applies the shared dispatch order.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The address child runs on every call, before any state test.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x1e) != 0 /* is-active doI32VectorNative(LLVMNativePointer) || doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doI32VectorNative(LLVMNativePointer) || doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0x2) != 0 /* is-active doI32VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI32VectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */) {
                        I32VectorDerefHandleData s3_ = this.i32VectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI32VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundaryFrame(state_, addressValue_);
                    }
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @TruffleBoundary
        private Object foreignBoundaryFrame(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * i32 slow path. It discards AOT state, tries the native guards, then the bounded managed
         * cache, and finally the uncached read.
         */
        private LLVMI32Vector executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // The AOT reset happens before any guard is tested.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // Activates the plain native read for non-handle native pointers.
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doI32VectorNative(LLVMNativePointer) */;
                    return doI32VectorNative(addressValue_);
                }
                // For handle pointers on non-recursive nodes, builds the receiver lookup and a
                // nested i32 load.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    I32VectorDerefHandleData s3_;
                    s3_ = super.insert(new I32VectorDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    s3_.load = (s3_.insert(this.createRecursive()));
                    // The fence makes the holder's children visible before the holder itself.
                    VarHandle.storeStoreFence();
                    this.i32VectorDerefHandleCache = s3_;
                    this.stateBits = state_ = state_ | 0x4 /* add-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */;
                    return doI32VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // The cached chain is consulted only while 0x10 is clear.
                if ((state_ & 0x10) == 0 /* is-not-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    while (true) {
                        int count34_ = 0;
                        // The volatile read gives the head that compareAndSet later compares
                        // against.
                        ForeignData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadI32VectorNodeGen.FOREIGN_CACHE_UPDATER.getVolatile(this);
                        ForeignData s7_original = s7_;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count34_++;
                        }
                        if (s7_ == null) {
                            // Example: an empty chain gives count34_ 0, so the first receiver gets
                            // an entry; the fourth distinct receiver kind finds 3 and falls to the
                            // uncached read.
                            if (count34_ < (3)) {
                                s7_ = super.insert(new ForeignData(s7_original));
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // A lost race restarts the pass, and the entry built in the failed
                                // pass is discarded.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadI32VectorNodeGen.FOREIGN_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                this.stateBits = state_ = state_ | 0x8 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s7_ != null) {
                            return doForeign(addressValue_, s7_.readLibrary);
                        }
                        // Leaves the loop with no entry, which leads to the uncached read.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                try {
                    // Gets the uncached library while this node is the encapsulating node.
                    readLibrary__ = (MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject()));
                    // Drops the chain and replaces 0x8 with 0x10.
                    this.foreignCache = null;
                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_ = state_ | 0x10 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doForeign(addressValue_, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // No guard accepted the address value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        /**
         * Factory with the default isRecursive. The result is never null.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI32VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI32VectorNodeGen(address, vectorLength);
        }

        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI32VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI32VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Pre-activates the native read and, for non-recursive nodes, the deref-handle read with
         * prepared children.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held for adoptable nodes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // The plain native read is enabled for every node.
            this.stateBits = this.stateBits | 0x2 /* add-active doI32VectorNative(LLVMNativePointer) */;
            if (!this.isRecursive) {
                I32VectorDerefHandleData s3_;
                s3_ = super.insert(new I32VectorDerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                // Builds the nested i32 load through createRecursive.
                s3_.load = (s3_.insert(this.createRecursive()));
                VarHandle.storeStoreFence();
                this.i32VectorDerefHandleCache = s3_;
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */;
            }
            // Preparation is marked complete only after all its work is done.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Resets the AOT activation and the deref-handle holder before normal specialization.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.i32VectorDerefHandleCache = null;
        }

        /**
         * Children of the i32 deref-handle read.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI32VectorNode.class)
        @DenyReplace
        private static final class I32VectorDerefHandleData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadI32VectorNode load;
        }

        /**
         * Entry in the bounded chain of receiver-specific libraries.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI32VectorNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @Child ForeignData next;
            @Child LLVMManagedReadLibrary readLibrary;

            ForeignData(ForeignData next) {
                this.next = next;
            }
        }

        /**
         * Atomic field access used by the lock-free chain update.
         */
        static final ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", ForeignData.class);
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Handler state that compiled code treats as a constant.
         */
        @CompilationFinal private int stateBits;
        @Child private I32VectorDerefHandleData i32VectorDerefHandleCache;

        /**
         * Head of the cached library chain. It is null after the switch to the uncached read.
         */
        @Child @UnsafeAccessedField private ForeignData foreignCache;
    }

    /**
     * i64 vector load node. It keeps the same native and deref-handle handling, but its managed
     * side differs. doI64Vector reads through a cached library and may throw
     * UnexpectedResultException; doPointerVector delegates to a pointer-vector load node. Here
     * 0x10 marks doI64Vector as excluded, 0x20 activates doPointerVector, and there is no uncached
     * library path.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI64VectorNode.class)
    public static final class LLVMLoadI64VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI64VectorNode implements GenerateAOT.Provider {

        /**
         * Stores the length and the address child. isRecursive is left to the parent's default
         * constructor.
         */
        private LLVMLoadI64VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Sets isRecursive through the parent. It controls whether the deref-handle holder may be
         * built.
         */
        private LLVMLoadI64VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * The length is fixed at construction and is also used to size the pointer-vector loader.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Dispatch for an already computed address. The result is Object because an
         * UnexpectedResultException can carry a value of another type.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            // One state snapshot is used for every test in this call.
            int state_ = this.stateBits;
            // Prepared AOT state is not used in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // 0x2e is 0x2|0x4|0x8|0x20. The exclude bit 0x10 is left out because it activates
            // nothing.
            if ((state_ & 0x2e) != 0 /* is-active doI64VectorNative(LLVMNativePointer) || doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) || doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                // Both native handlers share one native-pointer test.
                if ((state_ & 0x6) != 0 /* is-active doI64VectorNative(LLVMNativePointer) || doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // The plain native read is taken for non-handle native pointers.
                    if ((state_ & 0x2) != 0 /* is-active doI64VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI64VectorNative(addressValue_);
                    }
                    // The deref-handle read needs its bit and a non-null holder.
                    if ((state_ & 0x4) != 0 /* is-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */) {
                        I64VectorDerefHandleData s3_ = this.i64VectorDerefHandleCache;
                        if (s3_ != null) {
                            // The recursion guard is asserted only, since 0x4 is set only on
                            // non-recursive nodes.
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI64VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // 0x28 covers the two managed handlers: doI64Vector (0x8) and doPointerVector
                // (0x20).
                if ((state_ & 0x28) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // Walks the cached libraries and reads through the first one whose accepts
                        // holds.
                        I64VectorData s7_ = this.i64VectorCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                try {
                                    return doI64Vector(addressValue_, s7_.readLibrary);
                                } catch (UnexpectedResultException ex) {
                                    // On that exception the node gives up on doI64Vector for good.
                                    // It invalidates compiled code, clears 0x8, sets the exclude
                                    // bit 0x10, drops the cache, and still returns the value
                                    // carried by the exception for this call. Example: state 0xa
                                    // becomes 0x2 and then 0x12.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    // The state is read again because the snapshot taken at entry
                                    // may predate other changes.
                                    state_ = this.stateBits;
                                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    this.stateBits = state_ = state_ | 0x10 /* exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    this.i64VectorCache = null;
                                    return ex.getResult();
                                }
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // doPointerVector comes after doI64Vector and needs its holder. With 0x20 set
                    // but no holder, the call respecializes.
                    if ((state_ & 0x20) != 0 /* is-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                        PointerVectorData s15_ = this.pointerVectorCache;
                        if (s15_ != null) {
                            return doPointerVector(addressValue_, s15_.load);
                        }
                    }
                }

            }
            // Invalidates compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Evaluates the address child and then uses the same i64 dispatch, including the exclusion
         * on UnexpectedResultException.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The child is evaluated on every call.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // The same handler mask as executeWithTargetGeneric. A fresh node with state 0 skips
            // every test.
            if ((state_ & 0x2e) != 0 /* is-active doI64VectorNative(LLVMNativePointer) || doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) || doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                if ((state_ & 0x6) != 0 /* is-active doI64VectorNative(LLVMNativePointer) || doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0x2) != 0 /* is-active doI64VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doI64VectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */) {
                        I64VectorDerefHandleData s3_ = this.i64VectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doI64VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x28) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // Cached doI64Vector attempts, guarded by accepts on the receiver object.
                    if ((state_ & 0x8) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        I64VectorData s7_ = this.i64VectorCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                try {
                                    return doI64Vector(addressValue_, s7_.readLibrary);
                                } catch (UnexpectedResultException ex) {
                                    // Permanently excludes doI64Vector after a result of the wrong
                                    // type, exactly as in executeWithTargetGeneric.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_ = this.stateBits;
                                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    this.stateBits = state_ = state_ | 0x10 /* exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    this.i64VectorCache = null;
                                    return ex.getResult();
                                }
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // Once doI64Vector is excluded, this pointer-vector path serves managed
                    // pointers.
                    if ((state_ & 0x20) != 0 /* is-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                        PointerVectorData s15_ = this.pointerVectorCache;
                        if (s15_ != null) {
                            return doPointerVector(addressValue_, s15_.load);
                        }
                    }
                }

            }
            // Specializes in the interpreter after invalidating compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Typed entry with an LLVMVector result. When either managed handler is active, it hands
         * the call to executeWithTargetGeneric and casts the result. Otherwise it goes through the
         * AOT test and then specializes.
         */
        @Override
        @ExplodeLoop
        public LLVMVector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_ = this.stateBits;
            // Delegating here means the typed entry shares the full dispatch, native handlers
            // included.
            if ((state_ & 0x28) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                return (LLVMVector) executeWithTargetGeneric(addressValue);
            }
            // In the interpreter a prepared node is reset through executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return (LLVMVector) executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x28) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                if ((state_ & 0x8) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I64VectorData s7_ = this.i64VectorCache;
                    while (s7_ != null) {
                        if ((s7_.readLibrary.accepts(addressValue.getObject()))) {
                            try {
                                return doI64Vector(addressValue, s7_.readLibrary);
                            } catch (UnexpectedResultException ex) {
                                // Same exclusion of doI64Vector as in the other entries. The
                                // carried value is cast to LLVMVector.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_ = this.stateBits;
                                this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                this.stateBits = state_ = state_ | 0x10 /* exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                this.i64VectorCache = null;
                                return (LLVMVector) ex.getResult();
                            }
                        }
                        s7_ = s7_.next;
                    }
                }
                if ((state_ & 0x20) != 0 /* is-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                    PointerVectorData s15_ = this.pointerVectorCache;
                    if (s15_ != null) {
                        return doPointerVector(addressValue, s15_.load);
                    }
                }
            }
            // Reached when no managed handler is active for this managed pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // executeAndSpecialize returns Object here, so the typed entry casts its result.
            return (LLVMVector) executeAndSpecialize(addressValue);
        }

        /**
         * i64 slow path. It has the same native branch as the other nodes. For a managed pointer
         * it tries the doI64Vector cache unless that handler is excluded or doPointerVector is
         * already active, and otherwise installs doPointerVector.
         */
        private Object executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // Discards prepared AOT state before examining the argument.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            // Native pointers are handled first, exactly as in the other element types.
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doI64VectorNative(LLVMNativePointer) */;
                    return doI64VectorNative(addressValue_);
                }
                // Builds the deref-handle holder only for handle pointers on non-recursive nodes.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    I64VectorDerefHandleData s3_;
                    s3_ = super.insert(new I64VectorDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    // Nested i64 load from createRecursive, adopted by the holder.
                    s3_.load = (s3_.insert(this.createRecursive()));
                    VarHandle.storeStoreFence();
                    this.i64VectorDerefHandleCache = s3_;
                    this.stateBits = state_ = state_ | 0x4 /* add-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */;
                    return doI64VectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // Both conditions must hold. Once doPointerVector is active, or doI64Vector has
                // been excluded, the cache is skipped and control goes straight to
                // doPointerVector.
                if ((state_ & 0x20) == 0 /* is-not-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */ && (state_ & 0x10) == 0 /* is-not-excluded doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Retry loop around the compare-and-set on i64VectorCache.
                    while (true) {
                        int count34_ = 0;
                        I64VectorData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadI64VectorNodeGen.I64VECTOR_CACHE_UPDATER.getVolatile(this);
                        I64VectorData s7_original = s7_;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count34_++;
                        }
                        if (s7_ == null) {
                            // Same three-entry bound as the other caches, but a miss on a full
                            // chain leads to doPointerVector instead of an uncached library.
                            if (count34_ < (3)) {
                                s7_ = super.insert(new I64VectorData(s7_original));
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // A lost race discards the new entry and walks the current chain
                                // again.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadI64VectorNodeGen.I64VECTOR_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                // doI64Vector becomes active only after its entry is published.
                                this.stateBits = state_ = state_ | 0x8 /* add-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s7_ != null) {
                            try {
                                return doI64Vector(addressValue_, s7_.readLibrary);
                            } catch (UnexpectedResultException ex) {
                                // The first run of a freshly cached entry can already throw, so
                                // the exclusion is applied here too before the carried value is
                                // returned.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_ = this.stateBits;
                                this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                this.stateBits = state_ = state_ | 0x10 /* exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                this.i64VectorCache = null;
                                return ex.getResult();
                            }
                        }
                        // No usable entry, either because the chain is full or because of the
                        // checks above. Control goes to doPointerVector.
                        break;
                    }
                }
                PointerVectorData s15_;
                s15_ = super.insert(new PointerVectorData());
                // Installing doPointerVector builds a pointer-vector loader of the same length.
                // Example: a node with vectorLength 4 gets LLVMLoadPointerVectorNode.create(4).
                s15_.load = (s15_.insert(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.create(this.getVectorLength())));
                // The fence orders the holder's child store before publication.
                VarHandle.storeStoreFence();
                this.pointerVectorCache = s15_;
                // The i64 cache is dropped and 0x8 cleared, so doPointerVector replaces
                // doI64Vector instead of sitting beside it. Example: state 0xa becomes 0x2 and
                // then 0x22.
                this.i64VectorCache = null;
                this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                this.stateBits = state_ = state_ | 0x20 /* add-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */;
                return doPointerVector(addressValue_, s15_.load);
            }
            // No guard accepted the address value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        /**
         * Factory with the default isRecursive, never returning null.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI64VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI64VectorNodeGen(address, vectorLength);
        }

        /**
         * Factory that also sets isRecursive.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadI64VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI64VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Pre-activates the native read, the deref-handle read on non-recursive nodes, and
         * doPointerVector, so AOT code can also serve managed pointers. doI64Vector stays inactive
         * and its cache empty. Example: a non-recursive node ends at 0x1|0x2|0x4|0x20 = 0x27.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // The plain native read is enabled without a condition.
            this.stateBits = this.stateBits | 0x2 /* add-active doI64VectorNative(LLVMNativePointer) */;
            // The deref-handle children are built and prepared only for non-recursive nodes.
            if (!this.isRecursive) {
                I64VectorDerefHandleData s3_;
                s3_ = super.insert(new I64VectorDerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                s3_.load = (s3_.insert(this.createRecursive()));
                VarHandle.storeStoreFence();
                this.i64VectorDerefHandleCache = s3_;
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */;
            }
            PointerVectorData s15_;
            s15_ = super.insert(new PointerVectorData());
            // The pointer-vector loader gets this node's length and is prepared before 0x20 is
            // set.
            s15_.load = (s15_.insert(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.create(this.getVectorLength())));
            VarHandle.storeStoreFence();
            this.pointerVectorCache = s15_;
            this.i64VectorCache = null;
            // Clears any doI64Vector activation so that doPointerVector is the only managed
            // handler after preparation.
            this.stateBits = this.stateBits & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
            assert NodeUtil.assertRecursion(s15_.load, 1);
            ((GenerateAOT.Provider) s15_.load).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x20 /* add-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */;
            // Marks preparation complete.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Undoes preparation by zeroing the state and dropping both the deref-handle and
         * pointer-vector holders, so that specialization starts over.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.i64VectorDerefHandleCache = null;
            this.pointerVectorCache = null;
        }

        /**
         * Holder for the receiver lookup and the nested i64 load.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI64VectorNode.class)
        @DenyReplace
        private static final class I64VectorDerefHandleData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadI64VectorNode load;
        }

        /**
         * One entry of the doI64Vector cache: a library for one receiver kind, linked to the
         * previous head.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI64VectorNode.class)
        @DenyReplace
        private static final class I64VectorData extends Node implements SpecializationDataNode {

            @Child I64VectorData next;
            @Child LLVMManagedReadLibrary readLibrary;

            I64VectorData(I64VectorData next) {
                this.next = next;
            }
        }

        /**
         * Holds the pointer-vector load node that doPointerVector delegates to.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI64VectorNode.class)
        @DenyReplace
        private static final class PointerVectorData extends Node implements SpecializationDataNode {

            @Child LLVMLoadVectorNode.LLVMLoadPointerVectorNode load;
        }

        /**
         * Atomic access to i64VectorCache for the lock-free chain update.
         */
        static final ReferenceField<I64VectorData> I64VECTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i64VectorCache", I64VectorData.class);
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Handler and exclusion state, treated as constant by compiled code.
         */
        @CompilationFinal private int stateBits;
        @Child private I64VectorDerefHandleData i64VectorDerefHandleCache;

        /**
         * Head of the doI64Vector chain. It is set to null on exclusion and when doPointerVector
         * is installed.
         */
        @Child @UnsafeAccessedField private I64VectorData i64VectorCache;
        /**
         * Published when doPointerVector is installed or prepared, and cleared by resetAot.
         */
        @Child private PointerVectorData pointerVectorCache;
    }

    /**
     * Pointer vector load node, with doForeignPointers as the managed handler in the usual 0x8
     * cached and 0x10 uncached layout. Both native handlers here require isRecursive to be false.
     * Its deref-handle loader comes from the static LLVMLoadPointerVectorNode.createRecursive with
     * this node's length.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
    public static final class LLVMLoadPointerVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadPointerVectorNode implements GenerateAOT.Provider {

        /**
         * Stores the length and the address child. isRecursive is left to the parent's default
         * constructor.
         */
        private LLVMLoadPointerVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Passes isRecursive to the parent. When it is true, neither native handler is ever
         * activated on this node.
         */
        private LLVMLoadPointerVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Length fixed at construction.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Dispatch for an already computed address. Natives are tried first, then cached and
         * uncached managed reads.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            // Single state snapshot for this call.
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // A zero result for 0x1e means no handler is active yet, so the call specializes.
            if ((state_ & 0x1e) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // The plain native handler is tested by its bit first. The recursion guard is
                    // then asserted and the handle test applied.
                    if ((state_ & 0x2) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */) {
                        // The !isRecursive part of the guard is only asserted, since 0x2 is never
                        // set on a recursive node.
                        assert DSLSupport.assertIdempotence(!this.isRecursive);
                        if (!isAutoDerefHandle(addressValue_)) {
                            return doPointerVectorNative(addressValue_);
                        }
                    }
                    // Deref-handle read through the published holder. A null holder leads to
                    // respecialization.
                    if ((state_ & 0x4) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */) {
                        PointerVectorDerefHandleData s3_ = this.pointerVectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doPointerVectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // Managed pointers are read through the cached or the uncached library.
                if ((state_ & 0x18) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // Uses the first cached library whose accepts holds for the receiver object.
                    if ((state_ & 0x8) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignPointersData s7_ = this.foreignPointersCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeignPointers(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // After the overflow switch, the uncached boundary is the only managed path.
                    if ((state_ & 0x10) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignPointersBoundary(state_, addressValue_);
                    }
                }

            }
            // Invalidates compiled code and specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached pointer read behind a Truffle boundary, with this node as the encapsulating
         * node.
         */
        @TruffleBoundary
        private Object foreignPointersBoundary(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // The previous encapsulating node is restored in finally.
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeignPointers(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Unlike the typed entries of the other element types, this one accepts any address
         * object, runs the full dispatch including the native handlers, and returns
         * LLVMPointerVector.
         */
        @Override
        @ExplodeLoop
        public LLVMPointerVector executeWithTarget(Object addressValue) {
            // One snapshot of the state.
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // Same handler mask as the generic entry, because native handlers also apply here.
            if ((state_ & 0x1e) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // Plain native read with the recursion guard asserted, as in
                    // executeWithTargetGeneric.
                    if ((state_ & 0x2) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */) {
                        assert DSLSupport.assertIdempotence(!this.isRecursive);
                        if (!isAutoDerefHandle(addressValue_)) {
                            return doPointerVectorNative(addressValue_);
                        }
                    }
                    if ((state_ & 0x4) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */) {
                        PointerVectorDerefHandleData s3_ = this.pointerVectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doPointerVectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignPointersData s7_ = this.foreignPointersCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeignPointers(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // The typed uncached read keeps the LLVMPointerVector return type.
                        return foreignPointersBoundaryTyped(state_, addressValue_);
                    }
                }

            }
            // No active handler accepted the address.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached typed read used by executeWithTarget.
         */
        @TruffleBoundary
        private LLVMPointerVector foreignPointersBoundaryTyped(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeignPointers(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the address child and then dispatches like executeWithTargetGeneric.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The child runs on every call, before the AOT test.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x1e) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // Same plain native test as the other entries.
                    if ((state_ & 0x2) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */) {
                        assert DSLSupport.assertIdempotence(!this.isRecursive);
                        if (!isAutoDerefHandle(addressValue_)) {
                            return doPointerVectorNative(addressValue_);
                        }
                    }
                    if ((state_ & 0x4) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */) {
                        PointerVectorDerefHandleData s3_ = this.pointerVectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doPointerVectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignPointersData s7_ = this.foreignPointersCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeignPointers(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // Frame-entry variant of the uncached boundary.
                        return foreignPointersBoundaryFrame(state_, addressValue_);
                    }
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached read behind a boundary, called from executeGeneric.
         */
        @TruffleBoundary
        private Object foreignPointersBoundaryFrame(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeignPointers(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Pointer slow path. Both native branches need isRecursive false, then come the bounded
         * managed cache and the uncached read.
         */
        private LLVMPointerVector executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // Resets any AOT activation before testing guards.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // The plain native read also needs isRecursive false. With isRecursive set,
                // neither native guard holds and a native pointer moves on to the managed test.
                if ((!(this.isRecursive) && !(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doPointerVectorNative(LLVMNativePointer) */;
                    return doPointerVectorNative(addressValue_);
                }
                // A handle pointer on a non-recursive node gets the receiver lookup and a nested
                // pointer loader.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    PointerVectorDerefHandleData s3_;
                    // The holder is inserted before its children so that they are adopted beneath
                    // it.
                    s3_ = super.insert(new PointerVectorDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    // The nested loader is built by the static createRecursive with this node's
                    // length. Example: a two-element vector gets createRecursive(2).
                    s3_.load = (s3_.insert(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.createRecursive(this.getVectorLength())));
                    // Orders the holder's child stores before the holder is published.
                    VarHandle.storeStoreFence();
                    this.pointerVectorDerefHandleCache = s3_;
                    this.stateBits = state_ = state_ | 0x4 /* add-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */;
                    return doPointerVectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // The cache is tried only until the node switches to the uncached read.
                if ((state_ & 0x10) == 0 /* is-not-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    while (true) {
                        // count105_ counts the entries walked without a match, which is at most
                        // three.
                        int count105_ = 0;
                        ForeignPointersData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadPointerVectorNodeGen.FOREIGN_POINTERS_CACHE_UPDATER.getVolatile(this);
                        ForeignPointersData s7_original = s7_;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count105_++;
                        }
                        if (s7_ == null) {
                            // A new entry is added only while fewer than three exist.
                            if (count105_ < (3)) {
                                s7_ = super.insert(new ForeignPointersData(s7_original));
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // If the head changed, the pass repeats against the current chain.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadPointerVectorNodeGen.FOREIGN_POINTERS_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                this.stateBits = state_ = state_ | 0x8 /* add-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s7_ != null) {
                            return doForeignPointers(addressValue_, s7_.readLibrary);
                        }
                        // Full chain and no match, so the uncached read takes over.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                try {
                    // Gets the uncached library for this receiver.
                    readLibrary__ = (MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject()));
                    // Drops the chain and swaps 0x8 for 0x10.
                    this.foreignPointersCache = null;
                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_ = state_ | 0x10 /* add-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doForeignPointers(addressValue_, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // No guard accepted the value. For a native pointer this includes the case where
            // isRecursive blocked both native branches.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        /**
         * Factory with the default isRecursive, never null.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadPointerVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadPointerVectorNodeGen(address, vectorLength);
        }

        /**
         * Factory that sets isRecursive.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadPointerVectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadPointerVectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Activates both native handlers for AOT only on non-recursive nodes, matching the guards
         * in executeAndSpecialize. The managed handlers are left for run time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock is required on adoptable nodes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // The plain native read is enabled only for non-recursive nodes.
            if (!this.isRecursive) {
                this.stateBits = this.stateBits | 0x2 /* add-active doPointerVectorNative(LLVMNativePointer) */;
            }
            // The deref-handle holder and its children are built and prepared for non-recursive
            // nodes.
            if (!this.isRecursive) {
                PointerVectorDerefHandleData s3_;
                s3_ = super.insert(new PointerVectorDerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                // Nested loader from the static createRecursive with this node's length.
                s3_.load = (s3_.insert(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.createRecursive(this.getVectorLength())));
                VarHandle.storeStoreFence();
                // The holder is published behind the fence before its children are prepared.
                this.pointerVectorDerefHandleCache = s3_;
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */;
            }
            // Marks preparation complete.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Clears the AOT state and the deref-handle holder before the first real specialization.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.pointerVectorDerefHandleCache = null;
        }

        /**
         * Children of the pointer deref-handle read.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
        @DenyReplace
        private static final class PointerVectorDerefHandleData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadPointerVectorNode load;
        }

        /**
         * One cached library entry in the doForeignPointers chain.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
        @DenyReplace
        private static final class ForeignPointersData extends Node implements SpecializationDataNode {

            @Child ForeignPointersData next;
            @Child LLVMManagedReadLibrary readLibrary;

            ForeignPointersData(ForeignPointersData next) {
                this.next = next;
            }
        }

        /**
         * Atomic access to foreignPointersCache.
         */
        static final ReferenceField<ForeignPointersData> FOREIGN_POINTERS_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignPointersCache",
                        ForeignPointersData.class);
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Handler state that compiled code treats as constant.
         */
        @CompilationFinal private int stateBits;
        @Child private PointerVectorDerefHandleData pointerVectorDerefHandleCache;

        /**
         * Head of the cached chain. It is null before the first managed read and after the
         * uncached switch.
         */
        @Child @UnsafeAccessedField private ForeignPointersData foreignPointersCache;
    }

    /**
     * float vector load node. It has the same state layout and handler order as the i1 node, with
     * handlers producing LLVMFloatVector.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadFloatVectorNode.class)
    public static final class LLVMLoadFloatVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadFloatVectorNode implements GenerateAOT.Provider {

        /**
         * Stores the length and the address child. isRecursive comes from the parent's default
         * constructor.
         */
        private LLVMLoadFloatVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Passes isRecursive to the parent. While it is true, this node builds no deref-handle
         * holder.
         */
        private LLVMLoadFloatVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Length fixed at construction.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Dispatch for an already computed address among the active handlers.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            // One state snapshot for the call.
            int state_ = this.stateBits;
            // AOT-prepared state is used only in compiled code.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // No active handler bit means the call goes straight to specialization.
            if ((state_ & 0x1e) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) || doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) || doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // Plain native read for non-handle native pointers.
                    if ((state_ & 0x2) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doFloatVectorNative(addressValue_);
                    }
                    // Deref-handle read using the published holder.
                    if ((state_ & 0x4) != 0 /* is-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */) {
                        FloatVectorDerefHandleData s3_ = this.floatVectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doFloatVectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // The managed handlers need a managed pointer.
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // Uncached read once the cache has overflowed.
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundary(state_, addressValue_);
                    }
                }

            }
            // Invalidates compiled code and specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached float read behind a boundary.
         */
        @TruffleBoundary
        private Object foreignBoundary(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // Sets the encapsulating node for the call and restores it in finally.
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed managed entry returning LLVMFloatVector. Native bits are ignored.
         */
        @Override
        @ExplodeLoop
        public LLVMFloatVector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // Without a managed bit this entry specializes.
            if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ForeignData s7_ = this.foreignCache;
                    while (s7_ != null) {
                        if ((s7_.readLibrary.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s7_.readLibrary);
                        }
                        s7_ = s7_.next;
                    }
                }
                if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignBoundaryTyped(state_, addressValue);
                }

            }
            // No managed handler is active for this pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Typed form of the uncached read.
         */
        @TruffleBoundary
        private LLVMFloatVector foreignBoundaryTyped(int state_, LLVMManagedPointer addressValue) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue.getObject());
                return doForeign(addressValue, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the address child and then dispatches.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The address child runs on every call.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x1e) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) || doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) || doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0x2) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doFloatVectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */) {
                        FloatVectorDerefHandleData s3_ = this.floatVectorDerefHandleCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doFloatVectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundaryFrame(state_, addressValue_);
                    }
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @TruffleBoundary
        private Object foreignBoundaryFrame(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * float slow path. Native guards first, then the cache of up to three libraries, then the
         * uncached read.
         */
        private LLVMFloatVector executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // Drops prepared AOT activation first.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // Activates the plain native read for non-handle pointers.
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doFloatVectorNative(LLVMNativePointer) */;
                    return doFloatVectorNative(addressValue_);
                }
                // Builds the deref-handle holder for handle pointers on non-recursive nodes.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    FloatVectorDerefHandleData s3_;
                    s3_ = super.insert(new FloatVectorDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    s3_.load = (s3_.insert(this.createRecursive()));
                    // The fence orders the child stores before publication.
                    VarHandle.storeStoreFence();
                    this.floatVectorDerefHandleCache = s3_;
                    this.stateBits = state_ = state_ | 0x4 /* add-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */;
                    return doFloatVectorDerefHandle(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // The cache is skipped after the switch to the uncached read.
                if ((state_ & 0x10) == 0 /* is-not-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    while (true) {
                        int count34_ = 0;
                        // The volatile head read is the expected value for the compare-and-set.
                        ForeignData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadFloatVectorNodeGen.FOREIGN_CACHE_UPDATER.getVolatile(this);
                        ForeignData s7_original = s7_;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count34_++;
                        }
                        if (s7_ == null) {
                            // Adds an entry while fewer than three exist. Example: the fourth
                            // receiver kind goes to the uncached read.
                            if (count34_ < (3)) {
                                s7_ = super.insert(new ForeignData(s7_original));
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // Retries when another thread changed the head.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadFloatVectorNodeGen.FOREIGN_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                this.stateBits = state_ = state_ | 0x8 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s7_ != null) {
                            return doForeign(addressValue_, s7_.readLibrary);
                        }
                        // Leaves the loop with no entry, which leads to the uncached read.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                try {
                    // Gets the uncached library under this node as the encapsulating node.
                    readLibrary__ = (MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject()));
                    // Drops the chain, clears 0x8 and sets 0x10.
                    this.foreignCache = null;
                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_ = state_ | 0x10 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doForeign(addressValue_, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // No guard accepted the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        /**
         * Factory, never null.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadFloatVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadFloatVectorNodeGen(address, vectorLength);
        }

        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadFloatVectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadFloatVectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Prepares the native read and, for non-recursive nodes, the deref-handle read. Managed
         * handlers stay inactive.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held on adoptable nodes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // The plain native read is enabled without a condition.
            this.stateBits = this.stateBits | 0x2 /* add-active doFloatVectorNative(LLVMNativePointer) */;
            if (!this.isRecursive) {
                FloatVectorDerefHandleData s3_;
                s3_ = super.insert(new FloatVectorDerefHandleData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                // Nested float loader made by createRecursive.
                s3_.load = (s3_.insert(this.createRecursive()));
                VarHandle.storeStoreFence();
                this.floatVectorDerefHandleCache = s3_;
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */;
            }
            // Marks preparation complete.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Resets the AOT state and the deref-handle holder.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.floatVectorDerefHandleCache = null;
        }

        /**
         * Children of the float deref-handle read.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadFloatVectorNode.class)
        @DenyReplace
        private static final class FloatVectorDerefHandleData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadFloatVectorNode load;
        }

        /**
         * One cached library entry, linked newest first.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadFloatVectorNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @Child ForeignData next;
            @Child LLVMManagedReadLibrary readLibrary;

            ForeignData(ForeignData next) {
                this.next = next;
            }
        }

        /**
         * Atomic access to foreignCache.
         */
        static final ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", ForeignData.class);
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Handler state, constant in compiled code.
         */
        @CompilationFinal private int stateBits;
        @Child private FloatVectorDerefHandleData floatVectorDerefHandleCache;

        /**
         * Head of the cached library chain. It is null after the uncached switch.
         */
        @Child @UnsafeAccessedField private ForeignData foreignCache;
    }

    /**
     * double vector load node. It follows the i1 layout, but the deref-handle handler is named
     * doDoubleVector and its holder is DoubleVectorData in doubleVectorCache. Its handlers produce
     * LLVMDoubleVector.
     */
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadDoubleVectorNode.class)
    public static final class LLVMLoadDoubleVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadDoubleVectorNode implements GenerateAOT.Provider {

        /**
         * Stores the length and the address child. isRecursive comes from the parent's default
         * constructor.
         */
        private LLVMLoadDoubleVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Passes isRecursive to the parent. While it is true, no doDoubleVector holder is built.
         */
        private LLVMLoadDoubleVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Length fixed at construction.
         */
        @Override
        public int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * Dispatch for an already computed address, natives first and then managed reads.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(Object addressValue) {
            // One state snapshot for every test in the call.
            int state_ = this.stateBits;
            // Prepared state is bypassed in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // 0x1e covers all four handler bits, so state 0 skips directly to specialization.
            if ((state_ & 0x1e) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) || doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) || doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // Plain native read for pointers that are not auto-deref handles.
                    if ((state_ & 0x2) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doDoubleVectorNative(addressValue_);
                    }
                    // Handle pointers use doDoubleVector with the holder's receiver lookup and
                    // nested load. A null holder means respecialization.
                    if ((state_ & 0x4) != 0 /* is-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */) {
                        DoubleVectorData s3_ = this.doubleVectorCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doDoubleVector(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                // Managed handlers apply only to managed pointers.
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    // Uncached managed read after the cache overflow.
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundary(state_, addressValue_);
                    }
                }

            }
            // Invalidates compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached double read kept out of partial evaluation.
         */
        @TruffleBoundary
        private Object foreignBoundary(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // Sets and later restores the encapsulating node around the library call.
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed managed entry returning LLVMDoubleVector. Only 0x8 and 0x10 matter here.
         */
        @Override
        @ExplodeLoop
        public LLVMDoubleVector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_ = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            // With neither managed bit set, this entry respecializes.
            if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ForeignData s7_ = this.foreignCache;
                    while (s7_ != null) {
                        if ((s7_.readLibrary.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s7_.readLibrary);
                        }
                        s7_ = s7_.next;
                    }
                }
                if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignBoundaryTyped(state_, addressValue);
                }

            }
            // No managed handler is active for this pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Typed uncached read.
         */
        @TruffleBoundary
        private LLVMDoubleVector foreignBoundaryTyped(int state_, LLVMManagedPointer addressValue) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue.getObject());
                return doForeign(addressValue, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the address child and then applies the shared dispatch.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            // The child is evaluated on every call.
            Object addressValue = this.address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_ & 0x1e) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) || doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_ & 0x6) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) || doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0x2) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                        return doDoubleVectorNative(addressValue_);
                    }
                    if ((state_ & 0x4) != 0 /* is-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */) {
                        DoubleVectorData s3_ = this.doubleVectorCache;
                        if (s3_ != null) {
                            assert DSLSupport.assertIdempotence(!this.isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                return doDoubleVector(addressValue_, s3_.getReceiver, s3_.load);
                            }
                        }
                    }
                }
                if ((state_ & 0x18) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) || doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0x8) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        ForeignData s7_ = this.foreignCache;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                return doForeign(addressValue_, s7_.readLibrary);
                            }
                            s7_ = s7_.next;
                        }
                    }
                    if ((state_ & 0x10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return foreignBoundaryFrame(state_, addressValue_);
                    }
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @TruffleBoundary
        private Object foreignBoundaryFrame(int state_, LLVMManagedPointer addressValue_) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary readLibrary = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                return doForeign(addressValue_, readLibrary);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * double slow path. Plain native read, doDoubleVector for handles on non-recursive nodes,
         * the bounded cache, then the uncached read.
         */
        private LLVMDoubleVector executeAndSpecialize(Object addressValue) {
            int state_ = this.stateBits;
            // Discards AOT state before choosing a handler.
            if ((state_ & 0x1) != 0 /* is-aot-prepared */) {
                resetAot();
                state_ = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // Activates the plain native read for non-handle pointers.
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    this.stateBits = state_ = state_ | 0x2 /* add-active doDoubleVectorNative(LLVMNativePointer) */;
                    return doDoubleVectorNative(addressValue_);
                }
                // Builds doDoubleVector's children for handle pointers when isRecursive is false.
                if (!this.isRecursive && isAutoDerefHandle(addressValue_)) {
                    DoubleVectorData s3_;
                    s3_ = super.insert(new DoubleVectorData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.getReceiver = getReceiver__;
                    s3_.load = (s3_.insert(this.createRecursive()));
                    // Makes the holder's children visible before the holder is published.
                    VarHandle.storeStoreFence();
                    this.doubleVectorCache = s3_;
                    this.stateBits = state_ = state_ | 0x4 /* add-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */;
                    return doDoubleVector(addressValue_, s3_.getReceiver, s3_.load);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // The cache is consulted only while the uncached read is inactive.
                if ((state_ & 0x10) == 0 /* is-not-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    while (true) {
                        int count34_ = 0;
                        // The head read here serves as the compare-and-set expectation.
                        ForeignData s7_ = LLVMLoadVectorNodeFactory.LLVMLoadDoubleVectorNodeGen.FOREIGN_CACHE_UPDATER.getVolatile(this);
                        ForeignData s7_original = s7_;
                        while (s7_ != null) {
                            if ((s7_.readLibrary.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s7_ = s7_.next;
                            count34_++;
                        }
                        if (s7_ == null) {
                            // Up to three entries are kept. A miss on a full chain goes to the
                            // uncached read.
                            if (count34_ < (3)) {
                                s7_ = super.insert(new ForeignData(s7_original));
                                LLVMManagedReadLibrary readLibrary__ = (s7_.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject())));
                                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.readLibrary = readLibrary__;
                                // A lost race repeats the pass against the current chain.
                                if (!LLVMLoadVectorNodeFactory.LLVMLoadDoubleVectorNodeGen.FOREIGN_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                this.stateBits = state_ = state_ | 0x8 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s7_ != null) {
                            return doForeign(addressValue_, s7_.readLibrary);
                        }
                        // Full chain with no match, so the uncached read follows.
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                try {
                    // Gets the uncached library under this node as the encapsulating node.
                    readLibrary__ = (MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject()));
                    // Drops the chain and swaps 0x8 for 0x10.
                    this.foreignCache = null;
                    this.stateBits = state_ = state_ & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_ = state_ | 0x10 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doForeign(addressValue_, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // No guard accepted the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        }

        /**
         * Factory, never null.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadDoubleVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadDoubleVectorNodeGen(address, vectorLength);
        }

        /**
         * Factory that sets isRecursive.
         */
        @NeverDefault
        public static LLVMLoadVectorNode.LLVMLoadDoubleVectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadDoubleVectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Prepares the native read and, on non-recursive nodes, doDoubleVector with prepared
         * children. Example: such a node ends at state 0x7.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock on adoptable nodes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            // The plain native read is enabled without a condition.
            this.stateBits = this.stateBits | 0x2 /* add-active doDoubleVectorNative(LLVMNativePointer) */;
            if (!this.isRecursive) {
                DoubleVectorData s3_;
                s3_ = super.insert(new DoubleVectorData());
                LLVMDerefHandleGetReceiverNode getReceiver__ = (s3_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.getReceiver = getReceiver__;
                // Nested double loader built by createRecursive.
                s3_.load = (s3_.insert(this.createRecursive()));
                VarHandle.storeStoreFence();
                this.doubleVectorCache = s3_;
                assert NodeUtil.assertRecursion(s3_.getReceiver, 1);
                ((GenerateAOT.Provider) s3_.getReceiver).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s3_.load, 1);
                ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x4 /* add-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */;
            }
            // Marks preparation complete.
            this.stateBits = this.stateBits | 0x1 /* set aot-prepared */;
        }

        /**
         * Resets the AOT state and drops the doDoubleVector holder.
         */
        private void resetAot() {
            if ((this.stateBits & 0x1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.stateBits = 0; // deactivate all
            this.doubleVectorCache = null;
        }

        /**
         * Children of doDoubleVector: the receiver lookup and the nested double load.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadDoubleVectorNode.class)
        @DenyReplace
        private static final class DoubleVectorData extends Node implements SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMLoadVectorNode.LLVMLoadDoubleVectorNode load;
        }

        /**
         * One cached library entry in the managed-read chain.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadDoubleVectorNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @Child ForeignData next;
            @Child LLVMManagedReadLibrary readLibrary;

            ForeignData(ForeignData next) {
                this.next = next;
            }
        }

        /**
         * Atomic access to foreignCache.
         */
        static final ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", ForeignData.class);
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Handler state, constant in compiled code.
         */
        @CompilationFinal private int stateBits;
        @Child private DoubleVectorData doubleVectorCache;

        /**
         * Head of the cached chain. It is null before the first managed read and after the
         * uncached switch.
         */
        @Child @UnsafeAccessedField private ForeignData foreignCache;
    }
}
