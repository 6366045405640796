/*
 * Builds the nodes that load a vector of fixed length from an address, with one nested node class
 * per element type (i1, i8, i16, i32, i64, pointer, float, double). Each node evaluates or
 * receives an address and picks a specialization by the address's runtime kind: a plain native
 * pointer, a native pointer for which isAutoDerefHandle holds (handed to a receiver node and a
 * recursive load node), or a managed pointer read through LLVMManagedReadLibrary. The paths taken
 * so far are recorded as bits in state_0_. Fast execute methods test those bits without a lock and
 * fall back to executeAndSpecialize, which takes the node lock, adds a bit and runs the chosen
 * path. Managed reads first use up to three cached library instances in a linked list chosen by
 * accepts(), then switch for good to one uncached library; the i64 node switches to a
 * pointer-vector load instead. prepareForAOT presets the bits for ahead-of-time compilation, and
 * resetAOT_ drops that preset on the first interpreted call.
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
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

import java.util.concurrent.locks.Lock;

/**
 * Serves only as a namespace: each static nested class is one concrete vector-load node, and the
 * single static field is shared by all of them.
 */
@GeneratedBy(LLVMLoadVectorNode.class)
@SuppressWarnings({"unused", "cast", "unchecked", "unused", "cast", "neverthrows", "hiding", "checkstyle", "deprecation"})
public final class LLVMLoadVectorNodeFactory {

    // Resolved once and shared by every node in this class. create(receiver) returns a library
    // instance specialized to the kind of that receiver, which goes into the cached lists.
    // getUncached(receiver) returns an instance that looks up the receiver's implementation on
    // each call, which a node uses once it has stopped caching.
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    // Loads an i1 vector of vectorLength elements. Callers enter through executeGeneric, which
    // evaluates the address child, or through the executeWithTarget methods when the address is
    // already known. All three share the state bits and caches below, and all three fall back to
    // executeAndSpecialize when no active path fits the value.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI1VectorNode.class)
    public static final class LLVMLoadI1VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI1VectorNode implements GenerateAOT.Provider {
    
        /**
         * Element count fixed at construction and returned by getVectorLength; it does not change
         * for the life of the node.
         */
        private final int vectorLength;
        /**
         * Child producing the address value. Of the methods here, only executeGeneric evaluates
         * it. It is also named as the offending child when no specialization accepts the value.
         */
        @Child private LLVMExpressionNode address_;
        /**
         * Bit set of active paths: bit 0 marks a state preset by prepareForAOT, bit 1 the plain
         * native load, bit 2 the deref-handle load, bit 3 the cached managed-read list, and bit 4
         * the uncached managed read. It is volatile so fast paths running without the lock see
         * writes made under it. It is compilation-final, so compiled code treats it as a constant
         * and must be invalidated before it changes.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 is set when the node gives up on cached managed reads; from then on
         * executeAndSpecialize never searches or grows the list. Only resetAOT_ clears it.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Receiver-resolving child for auto-deref handles. It is inserted the first time such a
         * handle reaches a non-recursive node, stays null on recursive nodes, and is read only
         * while bit 2 is set.
         */
        @Child private LLVMDerefHandleGetReceiverNode i1VectorDerefHandle_getReceiver_;
        /**
         * Load node made by createRecursive() and passed with the receiver node to
         * doI1VectorDerefHandle. Recursive nodes never create these children, because both
         * executeAndSpecialize and prepareForAOT test isRecursive first.
         */
        @Child private LLVMLoadVectorNode.LLVMLoadI1VectorNode i1VectorDerefHandle_load_;
        /**
         * Head of the cached managed-read list, newest entry first, with never more than three
         * entries. It is null until the first managed address arrives and again after the switch
         * to the uncached read.
         */
        @Child private Foreign0Data foreign0_cache;
    
        /**
         * Used by the two-argument create; isRecursive is left to the superclass's no-argument
         * constructor.
         */
        private LLVMLoadI1VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Used by the three-argument create; forwards isRecursive to the superclass. The fast
         * paths assert it is false wherever the deref-handle path runs.
         */
        private LLVMLoadI1VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            // The volatile state is read once, so every test below works on the same snapshot even
            // if another thread specializes meanwhile.
            int state_0 = state_0_;
            // A preset from prepareForAOT is trusted only in compiled code. In the interpreter the
            // call goes to executeAndSpecialize, which clears the preset through resetAOT_ and
            // specializes from the actual value.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            // Native branch: needs bit 1 or bit 2 and a native pointer. Example: with state
            // 0b01000 the mask 0b110 yields zero, so a native address skips this block, also fails
            // the managed test, and ends in executeAndSpecialize.
            if ((state_0 & 0b110) != 0 /* is-active doI1VectorNative(LLVMNativePointer) || doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // Plain native pointers only; an auto-deref handle fails this guard and is tried
                // against bit 2 next.
                if ((state_0 & 0b010) != 0 /* is-active doI1VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doI1VectorNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */) {
                    // Holds because bit 2 is only ever set on non-recursive nodes, which are the
                    // only nodes that get the handle children used below.
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doI1VectorDerefHandle(addressValue_, i1VectorDerefHandle_getReceiver_, i1VectorDerefHandle_load_);
                    }
                }

            }
            // Managed branch: bit 3 or bit 4 must be active and the address must be a managed
            // pointer.
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Walks the cache; accepts picks the entry whose library was created for this
                    // receiver's kind. If no entry accepts, control falls through to the uncached
                    // check or the slow path.
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeign(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                // Uncached read, active once the cache was given up; the step that sets bit 4 also
                // clears bit 3.
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state_0, addressValue_);
                }
            }
            // No active path fits this value. Compiled code is invalidated first, because
            // executeAndSpecialize is about to change compilation-final state, and then the node
            // specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Performs the uncached managed read behind a compilation boundary, which keeps the
         * per-call library lookup out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state_0, LLVMManagedPointer addressValue_) {
            {
                // Makes this node the current encapsulating node for the uncached call and keeps
                // the previous one. The finally block restores the previous node even if doForeign
                // throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // A fresh uncached lookup happens on every call; nothing is cached on this
                    // path.
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeign(addressValue_, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Typed entry for callers that already hold a managed pointer, so only the managed bits 3
         * and 4 are tested. A node whose only active bits are native ones specializes on its first
         * use here.
         */
        @ExplodeLoop
        @Override
        public LLVMI1Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s2_.nativeRead_);
                        }
                    }
                }
                // Same uncached read as in executeWithTargetGeneric, through a boundary method
                // that returns the typed vector.
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary0(state_0, addressValue);
                }
            }
            // Deoptimizes before the state change that executeAndSpecialize makes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Typed twin of foreign1Boundary for executeWithTarget, with the same save and restore of
         * the encapsulating node.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMI1Vector foreign1Boundary0(int state_0, LLVMManagedPointer addressValue) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject()));
                    return doForeign(addressValue, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Main entry from the tree: evaluates the address child, then dispatches exactly as
         * executeWithTargetGeneric does.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The child is evaluated before the AOT test, so it runs exactly once per call
            // whichever path is then taken, including the slow path.
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doI1VectorNative(LLVMNativePointer) || doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doI1VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doI1VectorNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doI1VectorDerefHandle(addressValue__, i1VectorDerefHandle_getReceiver_, i1VectorDerefHandle_load_);
                    }
                }

            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doForeign(addressValue__, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state_0, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Uncached read for executeGeneric, with the same boundary and encapsulating-node handling
         * as foreign1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
                    return doForeign(addressValue__, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Slow path. Under the node lock it tries the paths in a fixed order (plain native, deref
         * handle, cached managed read, uncached managed read), records the first that applies in
         * state_0_, and runs it. It returns the loaded vector or throws
         * UnsupportedSpecializationException.
         */
        private LLVMI1Vector executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            // hasLock tells the finally block whether it still has to release the lock; each
            // returning path unlocks early and clears it.
            boolean hasLock = true;
            lock.lock();
            try {
                // An AOT preset is discarded before anything else, so the choice below starts from
                // empty state.
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                // Local copies are updated together with the fields, so later checks in this call
                // see bits set earlier in it.
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        // The bit is set while the lock is still held, and the lock is released
                        // before the load so the read itself runs outside it.
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI1VectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doI1VectorNative(addressValue_);
                    }
                    // A recursive node given an auto-deref handle matches neither native case.
                    // Since the value is not a managed pointer either, it ends in the exception
                    // below.
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        // insert adopts the new children into the tree. Both are written before
                        // bit 2 is published, so a fast path that sees the bit also sees the
                        // children.
                        i1VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        i1VectorDerefHandle_load_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doI1VectorDerefHandle(addressValue_, i1VectorDerefHandle_getReceiver_, i1VectorDerefHandle_load_);
                    }
                }
                // The value is neither a usable native pointer nor a managed pointer, so no
                // specialization exists. The exception names address_ as the child that produced
                // the value.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // exclude == 0 means caching is still allowed. Once the uncached read has been
                // chosen, this block is skipped and the call goes straight to that read.
                if (exclude == 0) {
                    int count2_ = 0;
                    Foreign0Data s2_ = foreign0_cache;
                    // The list is searched only while bit 3 is set; count2_ ends as the number of
                    // entries that rejected the receiver.
                    if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // At most three cached libraries. Example: entries for kinds A and B exist
                        // and a kind C receiver arrives; both entries reject it, count2_ is 2, and
                        // a third entry is added. A fourth kind then leaves count2_ at 3 and falls
                        // through to the uncached block.
                        if (count2_ < (3)) {
                            // The new entry links to the old head, which keeps the older entries
                            // reachable behind it.
                            s2_ = super.insert(new Foreign0Data(foreign0_cache));
                            // Library instance specialized to this receiver, adopted as a child of
                            // the entry.
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // Store fence: the entry's nativeRead_ must be visible before the
                            // entry is published in foreign0_cache. Fast paths walk the list
                            // without the lock and could otherwise see a null library.
                            MemoryFence.storeStore();
                            foreign0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    // Runs with the matching entry or the one just added.
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s2_.nativeRead_);
                    }
                }
                {
                    // Uncached block: reached when caching is excluded, or when the list is full
                    // and none of its entries accepts the receiver.
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            // The uncached library is fetched while this node is the encapsulating
                            // node, as in the boundary methods.
                            foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                            // Permanent switch: exclude bit 0 stops future caching, the list is
                            // dropped, bit 3 is cleared and bit 4 is set. After this, managed
                            // addresses of any kind take foreign1Boundary without reaching this
                            // method.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            foreign0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(addressValue_, foreign1_nativeRead__);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            } finally {
                // Releases the lock only if no return path already did, for example when
                // UnsupportedSpecializationException is thrown.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports polymorphism from bits 1 to 4, ignoring the AOT bit 0. x & (x - 1) clears the
         * lowest set bit, so the result is zero only when exactly one path is active.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                // A single active path can still be polymorphic if it is the cache holding several
                // entries. Example: state 0b01000 with one entry is MONOMORPHIC and with two
                // entries POLYMORPHIC. State 0b01010 gives 0b01010 & 0b01001 = 0b01000, which is
                // non-zero, so it is POLYMORPHIC.
                Foreign0Data s2_ = foreign0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets the state for ahead-of-time compilation without running the node: the plain
         * native path always, the deref-handle path on non-recursive nodes, and bit 0. Managed
         * reads are not preset, so a managed address in compiled code still deoptimizes into
         * executeAndSpecialize.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes must be prepared while holding their lock, since this method writes
            // the same state that executeAndSpecialize writes.
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Returns at once if the node is already prepared, so the children are not inserted a
            // second time.
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            // Mirrors the isRecursive test in executeAndSpecialize. The new children are prepared
            // in turn, so the whole handle path is ready for compilation.
            if (!isRecursive) {
            i1VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            i1VectorDerefHandle_load_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(i1VectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) i1VectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(i1VectorDerefHandle_load_, 1);
            ((GenerateAOT.Provider) i1VectorDerefHandle_load_).prepareForAOT(language, root);
            // The bit is kept in the local until the single store below.
            state_0 |= 0b100 /* add-active doI1VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI1VectorNode) */;
            }
            // One volatile store publishes all preset bits together: a non-recursive node ends at
            // 0b111 and a recursive one at 0b011.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active prepareAOT doI1VectorNative(LLVMNativePointer) */;
        }

        /**
         * Drops a prepareForAOT preset and does nothing when bit 0 is clear. Clearing exclude_ as
         * well lets the cached managed list be built again. The handle children stay in place
         * until executeAndSpecialize inserts new ones.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * Factory without isRecursive, which uses the superclass default.
         */
        public static LLVMLoadVectorNode.LLVMLoadI1VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI1VectorNodeGen(address, vectorLength);
        }

        /**
         * Factory that also fixes isRecursive, which decides whether the deref-handle path may
         * ever be chosen.
         */
        public static LLVMLoadVectorNode.LLVMLoadI1VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI1VectorNodeGen(isRecursive, address, vectorLength);
        }

        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI1VectorNode.class)
        private static final class Foreign0Data extends Node {
        
            @Child Foreign0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            /**
             * NONE, so list entries do not count toward the cost of the tree.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Exposes the protected insert so the outer node can adopt the library under this
                // entry.
                return super.insert(n);
            }
        
        }
    }

    // Loads an i8 vector. It has the same structure, bit layout and cache rules as the i1 node,
    // with doI8VectorNative, doI8VectorDerefHandle and doForeign as the specializations.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI8VectorNode.class)
    public static final class LLVMLoadI8VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI8VectorNode implements GenerateAOT.Provider {
    
        /**
         * Fixed element count reported by getVectorLength.
         */
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Bits: 0 AOT preset, 1 plain native, 2 deref handle, 3 cached managed list, 4 uncached
         * managed read. Volatile for lock-free readers and compilation-final for compiled code.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 is set once caching of managed reads is given up; only resetAOT_ clears it.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Handle children, created only on non-recursive nodes and read only while bit 2 is set.
         */
        @Child private LLVMDerefHandleGetReceiverNode i8VectorDerefHandle_getReceiver_;
        @Child private LLVMLoadVectorNode.LLVMLoadI8VectorNode i8VectorDerefHandle_load_;
        /**
         * Head of the cached managed-read list, newest first, with at most three entries.
         */
        @Child private Foreign0Data foreign0_cache;
    
        private LLVMLoadI8VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        /**
         * Forwards isRecursive, which gates the deref-handle path.
         */
        private LLVMLoadI8VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatch on a precomputed address; the unrolled cache walk has at most three steps.
         */
        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_0 = state_0_;
            // In the interpreter an AOT preset is not used; the slow path resets it first.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            // The native block runs only when bit 1 or 2 is active and the value is a native
            // pointer.
            if ((state_0 & 0b110) != 0 /* is-active doI8VectorNative(LLVMNativePointer) || doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b010) != 0 /* is-active doI8VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doI8VectorNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */) {
                    // Holds because bit 2 is set only when isRecursive is false.
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doI8VectorDerefHandle(addressValue_, i8VectorDerefHandle_getReceiver_, i8VectorDerefHandle_load_);
                    }
                }

            }
            // Managed block: cached entries are tried first, then the uncached read if bit 4 is
            // active.
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeign(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state_0, addressValue_);
                }
            }
            // No match: compiled code is invalidated before executeAndSpecialize changes the
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached read behind a compilation boundary, with this node as the encapsulating node
         * during the call.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state_0, LLVMManagedPointer addressValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeign(addressValue_, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Managed-only entry; native bits are not consulted because the argument is typed as a
         * managed pointer.
         */
        @ExplodeLoop
        @Override
        public LLVMI8Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary0(state_0, addressValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Typed boundary used by executeWithTarget.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMI8Vector foreign1Boundary0(int state_0, LLVMManagedPointer addressValue) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject()));
                    return doForeign(addressValue, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Evaluates the address child once, then dispatches like executeWithTargetGeneric.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doI8VectorNative(LLVMNativePointer) || doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doI8VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doI8VectorNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doI8VectorDerefHandle(addressValue__, i8VectorDerefHandle_getReceiver_, i8VectorDerefHandle_load_);
                    }
                }

            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doForeign(addressValue__, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state_0, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
                    return doForeign(addressValue__, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Under the lock, picks plain native, deref handle, cached managed or uncached managed in
         * that order, records the bit and runs the path after unlocking.
         */
        private LLVMI8Vector executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI8VectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doI8VectorNative(addressValue_);
                    }
                    // Recursive nodes never take this path; a handle that reaches a recursive node
                    // ends in UnsupportedSpecializationException.
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        i8VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        i8VectorDerefHandle_load_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doI8VectorDerefHandle(addressValue_, i8VectorDerefHandle_getReceiver_, i8VectorDerefHandle_load_);
                    }
                }
                // Any other kind of value has no specialization.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if (exclude == 0) {
                    int count2_ = 0;
                    Foreign0Data s2_ = foreign0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // Three-entry limit: a receiver rejected by three entries leaves count2_
                        // at 3 and moves the node to the uncached read.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new Foreign0Data(foreign0_cache));
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // Fence so that list walkers without the lock never see the entry
                            // before its library.
                            MemoryFence.storeStore();
                            foreign0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s2_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                            // Switches for good to the uncached read: excludes caching, drops the
                            // list, clears bit 3 and sets bit 4.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            foreign0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(addressValue_, foreign1_nativeRead__);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            } finally {
                // Unlocks only when no return path has already done so.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no path bit, MONOMORPHIC with one path and at most one cache entry,
         * otherwise POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                Foreign0Data s2_ = foreign0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * AOT preset: the plain native path, the deref-handle path when the node is non-recursive,
         * and bit 0; managed reads stay unspecialized.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            if (!isRecursive) {
            i8VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            i8VectorDerefHandle_load_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(i8VectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) i8VectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(i8VectorDerefHandle_load_, 1);
            ((GenerateAOT.Provider) i8VectorDerefHandle_load_).prepareForAOT(language, root);
            state_0 |= 0b100 /* add-active doI8VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI8VectorNode) */;
            }
            // Publishes 0b111 or 0b011 in one store.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active prepareAOT doI8VectorNative(LLVMNativePointer) */;
        }

        /**
         * Clears the preset together with exclude_, so specialization restarts from nothing.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMLoadVectorNode.LLVMLoadI8VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI8VectorNodeGen(address, vectorLength);
        }

        public static LLVMLoadVectorNode.LLVMLoadI8VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI8VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Cache entry holding one specialized library and the link to the next-older entry.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI8VectorNode.class)
        private static final class Foreign0Data extends Node {
        
            @Child Foreign0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Lets the outer node adopt the library under this entry.
                return super.insert(n);
            }
        
        }
    }

    // Loads an i16 vector, following the same paths, bit layout and three-entry cache as the i1
    // node.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI16VectorNode.class)
    public static final class LLVMLoadI16VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI16VectorNode implements GenerateAOT.Provider {
    
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Same bit layout as the other nodes: 0 AOT, 1 native, 2 handle, 3 cached managed, 4
         * uncached managed.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 is set once managed caching has been abandoned.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Exists only after a non-recursive node has seen an auto-deref handle or has been
         * prepared for AOT.
         */
        @Child private LLVMDerefHandleGetReceiverNode i16VectorDerefHandle_getReceiver_;
        @Child private LLVMLoadVectorNode.LLVMLoadI16VectorNode i16VectorDerefHandle_load_;
        /**
         * Cached managed reads, newest first, bounded at three.
         */
        @Child private Foreign0Data foreign0_cache;
    
        private LLVMLoadI16VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        private LLVMLoadI16VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            // The isRecursive flag forwarded here decides whether the handle children can ever be
            // inserted.
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_0 = state_0_;
            // The AOT preset is bypassed in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            // Plain native pointers go to doI16VectorNative, and auto-deref handles go to
            // doI16VectorDerefHandle with its two children.
            if ((state_0 & 0b110) != 0 /* is-active doI16VectorNative(LLVMNativePointer) || doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b010) != 0 /* is-active doI16VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doI16VectorNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doI16VectorDerefHandle(addressValue_, i16VectorDerefHandle_getReceiver_, i16VectorDerefHandle_load_);
                    }
                }

            }
            // Cached entries whose accepts matches the receiver are tried before the uncached
            // read.
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeign(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state_0, addressValue_);
                }
            }
            // Slow path, taken after invalidating compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Keeps the uncached lookup out of compiled code and restores the previous encapsulating
         * node in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state_0, LLVMManagedPointer addressValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeign(addressValue_, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Managed-pointer entry; only bits 3 and 4 matter here.
         */
        @ExplodeLoop
        @Override
        public LLVMI16Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary0(state_0, addressValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @CompilerDirectives.TruffleBoundary
        private LLVMI16Vector foreign1Boundary0(int state_0, LLVMManagedPointer addressValue) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject()));
                    return doForeign(addressValue, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Evaluates address_ once per call, before any dispatch.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doI16VectorNative(LLVMNativePointer) || doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doI16VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doI16VectorNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doI16VectorDerefHandle(addressValue__, i16VectorDerefHandle_getReceiver_, i16VectorDerefHandle_load_);
                    }
                }

            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doForeign(addressValue__, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state_0, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
                    return doForeign(addressValue__, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Lock-guarded specialization: the first applicable path wins, and its bit is set before
         * the lock is released for the load.
         */
        private LLVMI16Vector executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI16VectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doI16VectorNative(addressValue_);
                    }
                    // Children are inserted before bit 2 is set, so readers that see the bit also
                    // see them.
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        i16VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        i16VectorDerefHandle_load_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doI16VectorDerefHandle(addressValue_, i16VectorDerefHandle_getReceiver_, i16VectorDerefHandle_load_);
                    }
                }
                // Values that are neither native nor managed pointers are rejected here.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if (exclude == 0) {
                    int count2_ = 0;
                    Foreign0Data s2_ = foreign0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // Example: after entries for two receiver kinds, a third kind makes
                        // count2_ 2 and is cached; a fourth makes it 3 and switches the node to
                        // the uncached read.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new Foreign0Data(foreign0_cache));
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // The library must be visible before the new head is.
                            MemoryFence.storeStore();
                            foreign0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s2_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                            // From here on exclude_ keeps executeAndSpecialize from rebuilding the
                            // cache.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            foreign0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(addressValue_, foreign1_nativeRead__);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            } finally {
                // Unlocks only when no return path has already done so.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit test (x & (x - 1)) == 0 on the masked bits; a one-path cache with two or more
         * entries still counts as POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                Foreign0Data s2_ = foreign0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Needs the node lock when adoptable and returns early when already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            if (!isRecursive) {
            i16VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            i16VectorDerefHandle_load_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(i16VectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) i16VectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(i16VectorDerefHandle_load_, 1);
            ((GenerateAOT.Provider) i16VectorDerefHandle_load_).prepareForAOT(language, root);
            state_0 |= 0b100 /* add-active doI16VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI16VectorNode) */;
            }
            // Bits 0 and 1 always; bit 2 only if set above.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active prepareAOT doI16VectorNative(LLVMNativePointer) */;
        }

        /**
         * Acts only on a preset state, and then resets both bit sets to zero.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMLoadVectorNode.LLVMLoadI16VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI16VectorNodeGen(address, vectorLength);
        }

        public static LLVMLoadVectorNode.LLVMLoadI16VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI16VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * List entry whose cost is NONE, so it does not affect the tree's cost.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI16VectorNode.class)
        private static final class Foreign0Data extends Node {
        
            @Child Foreign0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        
        }
    }

    // Loads an i32 vector with the same dispatch as the i1 node: native pointer, auto-deref handle
    // on non-recursive nodes, then up to three cached managed-read libraries before one uncached
    // library.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI32VectorNode.class)
    public static final class LLVMLoadI32VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI32VectorNode implements GenerateAOT.Provider {
    
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Bits 0 to 4: AOT preset, native, handle, cached managed list, uncached managed read.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 marks that managed caching is off for good, until resetAOT_.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Handle children; they stay null on recursive nodes.
         */
        @Child private LLVMDerefHandleGetReceiverNode i32VectorDerefHandle_getReceiver_;
        @Child private LLVMLoadVectorNode.LLVMLoadI32VectorNode i32VectorDerefHandle_load_;
        /**
         * Cached managed-read entries, at most three, newest first.
         */
        @Child private Foreign0Data foreign0_cache;
    
        private LLVMLoadI32VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        private LLVMLoadI32VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            // Passes isRecursive to the superclass, where the fast paths read it in their
            // assertions.
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_0 = state_0_;
            // Outside compiled code a preset state goes through executeAndSpecialize and is reset
            // there.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            // Native pointers are split by isAutoDerefHandle between the two native
            // specializations.
            if ((state_0 & 0b110) != 0 /* is-active doI32VectorNative(LLVMNativePointer) || doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b010) != 0 /* is-active doI32VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doI32VectorNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doI32VectorDerefHandle(addressValue_, i32VectorDerefHandle_getReceiver_, i32VectorDerefHandle_load_);
                    }
                }

            }
            // Managed pointers use the cache, or the uncached read once bit 4 is set.
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeign(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state_0, addressValue_);
                }
            }
            // Invalidates and respecializes when no active path accepts the value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached managed read outside compiled code, with the encapsulating node saved and
         * restored.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state_0, LLVMManagedPointer addressValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeign(addressValue_, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Typed managed entry; native bits play no part.
         */
        @ExplodeLoop
        @Override
        public LLVMI32Vector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary0(state_0, addressValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @CompilerDirectives.TruffleBoundary
        private LLVMI32Vector foreign1Boundary0(int state_0, LLVMManagedPointer addressValue) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject()));
                    return doForeign(addressValue, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Evaluates the address once, then dispatches.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doI32VectorNative(LLVMNativePointer) || doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doI32VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doI32VectorNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doI32VectorDerefHandle(addressValue__, i32VectorDerefHandle_getReceiver_, i32VectorDerefHandle_load_);
                    }
                }

            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doForeign(addressValue__, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state_0, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
                    return doForeign(addressValue__, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Slow path under the lock, choosing native, handle, cached or uncached in that order.
         */
        private LLVMI32Vector executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI32VectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doI32VectorNative(addressValue_);
                    }
                    // Applies only when the node is not recursive; otherwise a handle falls
                    // through to the exception.
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        i32VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        i32VectorDerefHandle_load_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doI32VectorDerefHandle(addressValue_, i32VectorDerefHandle_getReceiver_, i32VectorDerefHandle_load_);
                    }
                }
                // UnsupportedSpecializationException names address_ as the source of the value.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if (exclude == 0) {
                    int count2_ = 0;
                    Foreign0Data s2_ = foreign0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // At most three libraries are cached; a further kind switches the node to
                        // the uncached read.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new Foreign0Data(foreign0_cache));
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // Publishes the entry only after its library is written.
                            MemoryFence.storeStore();
                            foreign0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s2_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                            // Excludes caching, drops the list, and replaces bit 3 with bit 4.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            foreign0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(addressValue_, foreign1_nativeRead__);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            } finally {
                // Releases the lock if it is still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Polymorphism from bits 1 to 4 and the cache length.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                Foreign0Data s2_ = foreign0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets the native and, when non-recursive, the handle paths together with bit 0.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            if (!isRecursive) {
            i32VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            i32VectorDerefHandle_load_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(i32VectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) i32VectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(i32VectorDerefHandle_load_, 1);
            ((GenerateAOT.Provider) i32VectorDerefHandle_load_).prepareForAOT(language, root);
            state_0 |= 0b100 /* add-active doI32VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI32VectorNode) */;
            }
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active prepareAOT doI32VectorNative(LLVMNativePointer) */;
        }

        /**
         * Clears the preset and the exclusion bit.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMLoadVectorNode.LLVMLoadI32VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI32VectorNodeGen(address, vectorLength);
        }

        public static LLVMLoadVectorNode.LLVMLoadI32VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI32VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Entry of the cached list: one library and a link to the older entry.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI32VectorNode.class)
        private static final class Foreign0Data extends Node {
        
            @Child Foreign0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        
        }
    }

    // Loads an i64 vector. Unlike the other element types, the managed branch has two outcomes: a
    // cached read through doI64Vector, or, once that read is excluded, a load through a
    // pointer-vector node. Results are therefore typed only as Object or LLVMVector.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI64VectorNode.class)
    public static final class LLVMLoadI64VectorNodeGen extends LLVMLoadVectorNode.LLVMLoadI64VectorNode implements GenerateAOT.Provider {
    
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Bits: 0 AOT preset, 1 native, 2 deref handle, 3 cached doI64Vector list, 4
         * doPointerVector fallback.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 is set once doI64Vector is excluded, either by the cache limit or by an
         * UnexpectedResultException. The node then uses doPointerVector for managed addresses.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Handle children, inserted only on non-recursive nodes.
         */
        @Child private LLVMDerefHandleGetReceiverNode i64VectorDerefHandle_getReceiver_;
        @Child private LLVMLoadVectorNode.LLVMLoadI64VectorNode i64VectorDerefHandle_load_;
        /**
         * Cached library list for doI64Vector, newest first, at most three entries; it is dropped
         * when that path is excluded.
         */
        @Child private I64VectorData i64Vector_cache;
        /**
         * Pointer-vector load created with getVectorLength() when the node switches to
         * doPointerVector; null before bit 4 is set.
         */
        @Child private LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVector_load_;
    
        private LLVMLoadI64VectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        private LLVMLoadI64VectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            // Forwards isRecursive, which gates the handle path.
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatch for an address computed elsewhere. It returns Object because the managed branch
         * may yield either an i64 vector or a pointer vector.
         */
        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_0 = state_0_;
            // In the interpreter an AOT preset sends the call to the slow path, which resets it.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            // Native addresses are split between doI64VectorNative and the handle path, as in the
            // other nodes.
            if ((state_0 & 0b110) != 0 /* is-active doI64VectorNative(LLVMNativePointer) || doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b010) != 0 /* is-active doI64VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doI64VectorNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doI64VectorDerefHandle(addressValue_, i64VectorDerefHandle_getReceiver_, i64VectorDerefHandle_load_);
                    }
                }

            }
            // Managed branch: cached doI64Vector entries first, then doPointerVector if bit 4 is
            // active.
            if ((state_0 & 0b11000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (I64VectorData s2_ = i64Vector_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            // doI64Vector may throw UnexpectedResultException; its carried result
                            // is still returned to the caller.
                            try {
                                return doI64Vector(addressValue_, s2_.nativeRead_);
                            } catch (UnexpectedResultException ex) {
                                // State is changed here, outside executeAndSpecialize, so the lock
                                // is taken to exclude the cached path, clear bit 3 and drop the
                                // list. No bit is added, so the next managed address misses every
                                // test and reaches executeAndSpecialize, which then picks
                                // doPointerVector because exclude_ is set.
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    exclude_ |= 0b1 /* add-excluded-exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    state_0_ &= 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    i64Vector_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                // The value that did not have the expected type is returned
                                // unchanged.
                                return ex.getResult();
                            }
                        }
                    }
                }
                // The fallback goes through the adopted pointerVector_load_ child rather than an
                // uncached library.
                if ((state_0 & 0b10000) != 0 /* is-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                    return doPointerVector(addressValue_, pointerVector_load_);
                }
            }
            // No active path accepts the value, so the node invalidates and respecializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Evaluates the address child, then dispatches as executeWithTargetGeneric does.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Evaluated exactly once per call.
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doI64VectorNative(LLVMNativePointer) || doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doI64VectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doI64VectorNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doI64VectorDerefHandle(addressValue__, i64VectorDerefHandle_getReceiver_, i64VectorDerefHandle_load_);
                    }
                }

            }
            if ((state_0 & 0b11000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (I64VectorData s2_ = i64Vector_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            try {
                                // Same handling of UnexpectedResultException as in
                                // executeWithTargetGeneric.
                                return doI64Vector(addressValue__, s2_.nativeRead_);
                            } catch (UnexpectedResultException ex) {
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    exclude_ |= 0b1 /* add-excluded-exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    state_0_ &= 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    i64Vector_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return ex.getResult();
                            }
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                    return doPointerVector(addressValue__, pointerVector_load_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        /**
         * Typed entry. When any managed bit is active, it delegates to executeWithTargetGeneric
         * and casts, since either vector kind may come back.
         */
        @ExplodeLoop
        @Override
        public LLVMVector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b11000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                return (LLVMVector) executeWithTargetGeneric(addressValue);
            }
            // With bits 3 and 4 clear, an AOT preset met in the interpreter goes to the slow path.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return (LLVMVector) executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b11000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) || doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                if ((state_0 & 0b1000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (I64VectorData s2_ = i64Vector_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue.getObject()))) {
                            try {
                                return doI64Vector(addressValue, s2_.nativeRead_);
                            } catch (UnexpectedResultException ex) {
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    exclude_ |= 0b1 /* add-excluded-exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    state_0_ &= 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    i64Vector_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return (LLVMVector) ex.getResult();
                            }
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */) {
                    return doPointerVector(addressValue, pointerVector_load_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The slow path's Object result is cast to the declared LLVMVector type.
            return (LLVMVector) executeAndSpecialize(addressValue);
        }

        /**
         * Slow path returning Object. It picks plain native, deref handle, cached doI64Vector,
         * then doPointerVector, records the bit, and runs the path after releasing the lock.
         */
        private Object executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI64VectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doI64VectorNative(addressValue_);
                    }
                    // Only non-recursive nodes insert the handle children; a handle on a recursive
                    // node reaches the exception.
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        i64VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        i64VectorDerefHandle_load_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doI64VectorDerefHandle(addressValue_, i64VectorDerefHandle_getReceiver_, i64VectorDerefHandle_load_);
                    }
                }
                // A managed address never reaches the exception: if the cached read does not
                // apply, doPointerVector does.
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if (exclude == 0) {
                        int count2_ = 0;
                        I64VectorData s2_ = i64Vector_cache;
                        if ((state_0 & 0b1000) != 0 /* is-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            while (s2_ != null) {
                                if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // Three-entry limit; a fourth receiver kind skips caching and
                            // continues to the pointer-vector fallback below.
                            if (count2_ < (3)) {
                                s2_ = super.insert(new I64VectorData(i64Vector_cache));
                                s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                                // Fence so lock-free walkers never see the entry before its
                                // library.
                                MemoryFence.storeStore();
                                i64Vector_cache = s2_;
                                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s2_ != null) {
                            // The lock is released before the load, so the catch must take it
                            // again.
                            try {
                                lock.unlock();
                                hasLock = false;
                                return doI64Vector(addressValue_, s2_.nativeRead_);
                            } catch (UnexpectedResultException ex) {
                                // hasLock stays false, so the finally block will not unlock a
                                // second time after this inner unlock.
                                lock.lock();
                                try {
                                    exclude_ |= 0b1 /* add-excluded-exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    state_0_ &= 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                    i64Vector_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                // Returns the unexpected result after excluding the cached path.
                                return ex.getResult();
                            }
                        }
                    }
                    // Fallback, reached when doI64Vector is excluded or the full list has no
                    // accepting entry. No uncached library is used here; the address is loaded by
                    // a pointer-vector node of the same length.
                    pointerVector_load_ = super.insert((LLVMLoadVectorNode.LLVMLoadPointerVectorNode.create(getVectorLength())));
                    // Excludes doI64Vector and clears its bit and list, then sets bit 4, so later
                    // managed addresses go straight to doPointerVector.
                    this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.i64Vector_cache = null;
                    state_0 = state_0 & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointerVector(addressValue_, pointerVector_load_);
                }
                // Only values that are neither managed pointers nor usable native pointers get
                // here, for example an auto-deref handle on a recursive node.
                throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
            } finally {
                // Unlocks only when no return path has already done so.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the other nodes, with the i64 cache list counted for polymorphism.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                I64VectorData s2_ = i64Vector_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * AOT preset. Besides the native paths, it presets doPointerVector and excludes
         * doI64Vector, so compiled code never contains the cached library dispatch.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            if (!isRecursive) {
            i64VectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            i64VectorDerefHandle_load_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(i64VectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) i64VectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(i64VectorDerefHandle_load_, 1);
            ((GenerateAOT.Provider) i64VectorDerefHandle_load_).prepareForAOT(language, root);
            state_0 |= 0b100 /* add-active doI64VectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadI64VectorNode) */;
            }
            // The pointer-vector child is created and prepared like the handle children.
            pointerVector_load_ = super.insert((LLVMLoadVectorNode.LLVMLoadPointerVectorNode.create(getVectorLength())));
            this.exclude_ |= 0b1 /* add-excluded-exclude doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
            this.i64Vector_cache = null;
            state_0 = state_0 & 0xfffffff7 /* remove-active doI64Vector(LLVMManagedPointer, LLVMManagedReadLibrary) */;
            assert NodeUtil.assertRecursion(pointerVector_load_, 1);
            ((GenerateAOT.Provider) pointerVector_load_).prepareForAOT(language, root);
            // Sets bits 0, 1 and 4 on top of bit 2 from above: a non-recursive node ends at
            // 0b10111 and a recursive one at 0b10011.
            this.state_0_ = state_0 = state_0 | 0b10011 /* add-active prepareAOT doI64VectorNative(LLVMNativePointer) doPointerVector(LLVMManagedPointer, LLVMLoadPointerVectorNode) */;
        }

        /**
         * Clears exclude_ too, so after a preset is dropped doI64Vector may be cached again.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMLoadVectorNode.LLVMLoadI64VectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI64VectorNodeGen(address, vectorLength);
        }

        public static LLVMLoadVectorNode.LLVMLoadI64VectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadI64VectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Entry of the doI64Vector cache: one specialized library and the link to the older entry.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadI64VectorNode.class)
        private static final class I64VectorData extends Node {
        
            @Child I64VectorData next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            I64VectorData(I64VectorData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        
        }
    }

    // Loads a vector of pointers. Here the plain native path also requires a non-recursive node,
    // and executeWithTarget takes any Object, so it checks native addresses as well as managed
    // ones.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
    public static final class LLVMLoadPointerVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadPointerVectorNode implements GenerateAOT.Provider {
    
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Bits: 0 AOT, 1 native, 2 handle, 3 cached doForeignPointers list, 4 uncached
         * doForeignPointers.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 is set once the node gives up caching managed reads.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Handle children, created with the static createRecursive and this node's length; they
         * are never created on recursive nodes.
         */
        @Child private LLVMDerefHandleGetReceiverNode pointerVectorDerefHandle_getReceiver_;
        @Child private LLVMLoadVectorNode.LLVMLoadPointerVectorNode pointerVectorDerefHandle_load_;
        /**
         * Cached managed-read list, newest first, at most three entries.
         */
        @Child private ForeignPointers0Data foreignPointers0_cache;
    
        private LLVMLoadPointerVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        private LLVMLoadPointerVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            // isRecursive gates both native paths on this node.
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatch on an address computed elsewhere, with the same bit tests as executeGeneric.
         */
        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b110) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // Unlike the other element types, the plain native path also requires a
                // non-recursive node, which the assertion checks.
                if ((state_0 & 0b010) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */) {
                    assert !isRecursive;
                    if (!isAutoDerefHandle(addressValue_)) {
                        return doPointerVectorNative(addressValue_);
                    }
                }
                // Auto-deref handles use the two handle children.
                if ((state_0 & 0b100) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doPointerVectorDerefHandle(addressValue_, pointerVectorDerefHandle_getReceiver_, pointerVectorDerefHandle_load_);
                    }
                }
            }
            // Managed addresses try the cached entries, then the uncached read.
            if ((state_0 & 0b11000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (ForeignPointers0Data s2_ = foreignPointers0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeignPointers(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignPointers1Boundary(state_0, addressValue_);
                }
            }
            // Invalidates compiled code and specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached read outside compiled code; this node is the encapsulating node during the
         * call.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreignPointers1Boundary(int state_0, LLVMManagedPointer addressValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreignPointers1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeignPointers(addressValue_, foreignPointers1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Typed entry that accepts any Object and therefore checks both the native and the managed
         * branch before returning a pointer vector.
         */
        @ExplodeLoop
        @Override
        public LLVMPointerVector executeWithTarget(Object addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b110) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b010) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */) {
                    assert !isRecursive;
                    if (!isAutoDerefHandle(addressValue_)) {
                        return doPointerVectorNative(addressValue_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doPointerVectorDerefHandle(addressValue_, pointerVectorDerefHandle_getReceiver_, pointerVectorDerefHandle_load_);
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (ForeignPointers0Data s2_ = foreignPointers0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeignPointers(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignPointers1Boundary0(state_0, addressValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @CompilerDirectives.TruffleBoundary
        private LLVMPointerVector foreignPointers1Boundary0(int state_0, LLVMManagedPointer addressValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreignPointers1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeignPointers(addressValue_, foreignPointers1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Evaluates address_ once, then dispatches.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) || doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doPointerVectorNative(LLVMNativePointer) */) {
                    assert !isRecursive;
                    if (!isAutoDerefHandle(addressValue__)) {
                        return doPointerVectorNative(addressValue__);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doPointerVectorDerefHandle(addressValue__, pointerVectorDerefHandle_getReceiver_, pointerVectorDerefHandle_load_);
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (ForeignPointers0Data s2_ = foreignPointers0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doForeignPointers(addressValue__, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreignPointers1Boundary1(state_0, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreignPointers1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreignPointers1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
                    return doForeignPointers(addressValue__, foreignPointers1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Slow path: native, handle, cached managed and uncached managed in that order, under the
         * lock.
         */
        private LLVMPointerVector executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // Both native cases require isRecursive to be false. Example: a recursive node
                    // given a native pointer matches neither case, is not a managed pointer, and
                    // ends in UnsupportedSpecializationException.
                    if (!isRecursive && !isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doPointerVectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointerVectorNative(addressValue_);
                    }
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        pointerVectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        // The recursive child is made through the static createRecursive and given
                        // this node's vector length.
                        pointerVectorDerefHandle_load_ = super.insert((LLVMLoadVectorNode.LLVMLoadPointerVectorNode.createRecursive(getVectorLength())));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointerVectorDerefHandle(addressValue_, pointerVectorDerefHandle_getReceiver_, pointerVectorDerefHandle_load_);
                    }
                }
                // Rejects any value that is not a managed pointer at this point.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if (exclude == 0) {
                    int count2_ = 0;
                    ForeignPointers0Data s2_ = foreignPointers0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // Three-entry limit, as in the other nodes; a fourth kind switches to the
                        // uncached read.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new ForeignPointers0Data(foreignPointers0_cache));
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // The library must be visible before the entry is published.
                            MemoryFence.storeStore();
                            foreignPointers0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeignPointers(addressValue_, s2_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary foreignPointers1_nativeRead__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            foreignPointers1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                            // Permanent switch to the uncached read: exclude, drop the list, clear
                            // bit 3, set bit 4.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            foreignPointers0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doForeignPointers(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeignPointers(addressValue_, foreignPointers1_nativeRead__);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            } finally {
                // Releases the lock if no return path has done so.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED, MONOMORPHIC or POLYMORPHIC from bits 1 to 4 and the list length.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                ForeignPointers0Data s2_ = foreignPointers0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * AOT preset: bit 1 and the handle path only on non-recursive nodes, bit 0 always. A
         * recursive node thus ends with state 0b1, so in compiled code every address deoptimizes
         * into executeAndSpecialize; a non-recursive one ends at 0b111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            if (!isRecursive) {
            state_0 |= 0b10 /* add-active doPointerVectorNative(LLVMNativePointer) */;
            }
            // Second isRecursive test, for the handle children, which are prepared in turn.
            if (!isRecursive) {
            pointerVectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            pointerVectorDerefHandle_load_ = super.insert((LLVMLoadVectorNode.LLVMLoadPointerVectorNode.createRecursive(getVectorLength())));
            assert NodeUtil.assertRecursion(pointerVectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) pointerVectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(pointerVectorDerefHandle_load_, 1);
            ((GenerateAOT.Provider) pointerVectorDerefHandle_load_).prepareForAOT(language, root);
            state_0 |= 0b100 /* add-active doPointerVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadPointerVectorNode) */;
            }
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active prepareAOT */;
        }

        /**
         * Clears the preset and the exclusion bit together.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMLoadVectorNode.LLVMLoadPointerVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadPointerVectorNodeGen(address, vectorLength);
        }

        public static LLVMLoadVectorNode.LLVMLoadPointerVectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadPointerVectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Entry of the pointer-read cache: one library and a link to the older entry.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadPointerVectorNode.class)
        private static final class ForeignPointers0Data extends Node {
        
            @Child ForeignPointers0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            ForeignPointers0Data(ForeignPointers0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        
        }
    }

    // Loads a float vector with the same dispatch as the i1 node: native, handle on non-recursive
    // nodes, up to three cached managed reads, then one uncached read.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadFloatVectorNode.class)
    public static final class LLVMLoadFloatVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadFloatVectorNode implements GenerateAOT.Provider {
    
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Bits: 0 AOT, 1 native, 2 handle, 3 cached managed list, 4 uncached managed read.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 is set when managed caching is abandoned.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Handle children, inserted only when the node is not recursive.
         */
        @Child private LLVMDerefHandleGetReceiverNode floatVectorDerefHandle_getReceiver_;
        @Child private LLVMLoadVectorNode.LLVMLoadFloatVectorNode floatVectorDerefHandle_load_;
        /**
         * Cached managed reads, newest first, at most three.
         */
        @Child private Foreign0Data foreign0_cache;
    
        private LLVMLoadFloatVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        private LLVMLoadFloatVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            // isRecursive decides whether the handle path may be chosen.
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatch on a precomputed address with an unrolled cache walk of at most three steps.
         */
        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_0 = state_0_;
            // An AOT preset is reset through the slow path when met in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            // Plain native pointers go to doFloatVectorNative and handles to
            // doFloatVectorDerefHandle.
            if ((state_0 & 0b110) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) || doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b010) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doFloatVectorNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doFloatVectorDerefHandle(addressValue_, floatVectorDerefHandle_getReceiver_, floatVectorDerefHandle_load_);
                    }
                }

            }
            // Managed pointers use the cached entries or, after the switch, the uncached read.
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeign(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state_0, addressValue_);
                }
            }
            // No active path matches, so the node invalidates and respecializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached read behind a boundary, with the encapsulating node set for the call.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state_0, LLVMManagedPointer addressValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeign(addressValue_, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Managed-only typed entry.
         */
        @ExplodeLoop
        @Override
        public LLVMFloatVector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary0(state_0, addressValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @CompilerDirectives.TruffleBoundary
        private LLVMFloatVector foreign1Boundary0(int state_0, LLVMManagedPointer addressValue) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject()));
                    return doForeign(addressValue, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Evaluates the address child once, then dispatches.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) || doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doFloatVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doFloatVectorNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doFloatVectorDerefHandle(addressValue__, floatVectorDerefHandle_getReceiver_, floatVectorDerefHandle_load_);
                    }
                }

            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doForeign(addressValue__, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state_0, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
                    return doForeign(addressValue__, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Slow path under the lock, trying the paths in order and unlocking before the load.
         */
        private LLVMFloatVector executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doFloatVectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloatVectorNative(addressValue_);
                    }
                    // Recursive nodes skip this path, so a handle there ends in the exception.
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        floatVectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        floatVectorDerefHandle_load_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloatVectorDerefHandle(addressValue_, floatVectorDerefHandle_getReceiver_, floatVectorDerefHandle_load_);
                    }
                }
                // Values of any other kind are rejected.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if (exclude == 0) {
                    int count2_ = 0;
                    Foreign0Data s2_ = foreign0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // Cache limit of three; a receiver rejected by three entries moves the
                        // node to the uncached read.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new Foreign0Data(foreign0_cache));
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // Store fence before publishing the new head.
                            MemoryFence.storeStore();
                            foreign0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s2_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                            // Switch to the uncached read for good, until resetAOT_.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            foreign0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(addressValue_, foreign1_nativeRead__);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            } finally {
                // Unlocks only if still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost is taken from the path bits and the cache length.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                Foreign0Data s2_ = foreign0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets native, handle when non-recursive, and bit 0, under the lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            if (!isRecursive) {
            floatVectorDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            floatVectorDerefHandle_load_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(floatVectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) floatVectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(floatVectorDerefHandle_load_, 1);
            ((GenerateAOT.Provider) floatVectorDerefHandle_load_).prepareForAOT(language, root);
            state_0 |= 0b100 /* add-active doFloatVectorDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadFloatVectorNode) */;
            }
            // One store publishes 0b111 or 0b011.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active prepareAOT doFloatVectorNative(LLVMNativePointer) */;
        }

        /**
         * Resets state and exclusions when a preset is active.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMLoadVectorNode.LLVMLoadFloatVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadFloatVectorNodeGen(address, vectorLength);
        }

        public static LLVMLoadVectorNode.LLVMLoadFloatVectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadFloatVectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Cache entry: one library and the link to the older entry.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadFloatVectorNode.class)
        private static final class Foreign0Data extends Node {
        
            @Child Foreign0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        
        }
    }

    // Loads a double vector with the same dispatch as the i1 node. Here the handle specialization
    // is named doDoubleVector, and its children are doubleVector_getReceiver_ and
    // doubleVector_load_.
    @GeneratedBy(LLVMLoadVectorNode.LLVMLoadDoubleVectorNode.class)
    public static final class LLVMLoadDoubleVectorNodeGen extends LLVMLoadVectorNode.LLVMLoadDoubleVectorNode implements GenerateAOT.Provider {
    
        private final int vectorLength;
        @Child private LLVMExpressionNode address_;
        /**
         * Bits: 0 AOT, 1 native, 2 doDoubleVector handle path, 3 cached managed list, 4 uncached
         * managed read.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 marks that managed caching has been given up.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Receiver child for the handle path, inserted only on non-recursive nodes.
         */
        @Child private LLVMDerefHandleGetReceiverNode doubleVector_getReceiver_;
        /**
         * Recursive load made by createRecursive() for the handle path.
         */
        @Child private LLVMLoadVectorNode.LLVMLoadDoubleVectorNode doubleVector_load_;
        /**
         * Cached managed-read list, at most three entries.
         */
        @Child private Foreign0Data foreign0_cache;
    
        private LLVMLoadDoubleVectorNodeGen(LLVMExpressionNode address, int vectorLength) {
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        private LLVMLoadDoubleVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            // Forwards isRecursive, which gates doDoubleVector.
            super(isRecursive);
            this.vectorLength = vectorLength;
            this.address_ = address;
        }

        @Override
        public int getVectorLength() {
            return vectorLength;
        }

        /**
         * Dispatch on a precomputed address.
         */
        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(Object addressValue) {
            int state_0 = state_0_;
            // An AOT preset is discarded via the slow path in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            // Plain native pointers go to doDoubleVectorNative and auto-deref handles to
            // doDoubleVector.
            if ((state_0 & 0b110) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) || doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b010) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue_)) {
                    return doDoubleVectorNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue_)) {
                        return doDoubleVector(addressValue_, doubleVector_getReceiver_, doubleVector_load_);
                    }
                }

            }
            // Managed branch: cache first, then the uncached read when bit 4 is set.
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doForeign(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary(state_0, addressValue_);
                }
            }
            // Invalidates compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        /**
         * Uncached read behind a boundary, restoring the encapsulating node in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary(int state_0, LLVMManagedPointer addressValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    return doForeign(addressValue_, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Managed-only typed entry returning the double vector.
         */
        @ExplodeLoop
        @Override
        public LLVMDoubleVector executeWithTarget(LLVMManagedPointer addressValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue);
            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue.getObject()))) {
                            return doForeign(addressValue, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary0(state_0, addressValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue);
        }

        @CompilerDirectives.TruffleBoundary
        private LLVMDoubleVector foreign1Boundary0(int state_0, LLVMManagedPointer addressValue) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue.getObject()));
                    return doForeign(addressValue, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Evaluates address_ once per call.
         */
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object addressValue_ = address_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(addressValue_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) || doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b010) != 0 /* is-active doDoubleVectorNative(LLVMNativePointer) */ && !isAutoDerefHandle(addressValue__)) {
                    return doDoubleVectorNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */) {
                    assert !isRecursive;
                    if (isAutoDerefHandle(addressValue__)) {
                        return doDoubleVector(addressValue__, doubleVector_getReceiver_, doubleVector_load_);
                    }
                }

            }
            if ((state_0 & 0b11000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (Foreign0Data s2_ = foreign0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doForeign(addressValue__, s2_.nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return foreign1Boundary1(state_0, addressValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object foreign1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
                    return doForeign(addressValue__, foreign1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Slow path under the lock; the first applicable path wins.
         */
        private LLVMDoubleVector executeAndSpecialize(Object addressValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if ((LLVMTypes.isNativePointer(addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.state_0_ = state_0 = state_0 | 0b010 /* add-active doDoubleVectorNative(LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleVectorNative(addressValue_);
                    }
                    // Only non-recursive nodes create the handle children and set bit 2.
                    if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                        doubleVector_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        doubleVector_load_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleVector(addressValue_, doubleVector_getReceiver_, doubleVector_load_);
                    }
                }
                // Values of any other kind raise UnsupportedSpecializationException.
                if (!(LLVMTypes.isManagedPointer(addressValue))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {address_}, addressValue);
                }
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if (exclude == 0) {
                    int count2_ = 0;
                    Foreign0Data s2_ = foreign0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // At most three cached libraries before switching to the uncached read.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new Foreign0Data(foreign0_cache));
                            s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                            // Library written before the entry becomes reachable.
                            MemoryFence.storeStore();
                            foreign0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(addressValue_, s2_.nativeRead_);
                    }
                }
                {
                    LLVMManagedReadLibrary foreign1_nativeRead__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            foreign1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                            // Switch to the uncached read: excluded cache, list dropped, bit 3
                            // replaced by bit 4.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded-exclude doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            foreign0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(addressValue_, foreign1_nativeRead__);
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                }
            } finally {
                // Unlocks only if still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs one active path bit and at most one cache entry.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active  */) {
                Foreign0Data s2_ = foreign0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * AOT preset for the native and handle paths plus bit 0; managed reads are left to
         * specialize at run time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) return;
            if (!isRecursive) {
            doubleVector_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            doubleVector_load_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(doubleVector_getReceiver_, 1);
            ((GenerateAOT.Provider) doubleVector_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(doubleVector_load_, 1);
            ((GenerateAOT.Provider) doubleVector_load_).prepareForAOT(language, root);
            state_0 |= 0b100 /* add-active doDoubleVector(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMLoadDoubleVectorNode) */;
            }
            // Publishes the preset bits in one store.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active prepareAOT doDoubleVectorNative(LLVMNativePointer) */;
        }

        /**
         * Resets state and exclusions when a preset is active.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */ ) return;
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMLoadVectorNode.LLVMLoadDoubleVectorNode create(LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadDoubleVectorNodeGen(address, vectorLength);
        }

        public static LLVMLoadVectorNode.LLVMLoadDoubleVectorNode create(boolean isRecursive, LLVMExpressionNode address, int vectorLength) {
            return new LLVMLoadDoubleVectorNodeGen(isRecursive, address, vectorLength);
        }

        /**
         * Cache entry holding one library and the link to the older entry.
         */
        @GeneratedBy(LLVMLoadVectorNode.LLVMLoadDoubleVectorNode.class)
        private static final class Foreign0Data extends Node {
        
            @Child Foreign0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;
        
            Foreign0Data(Foreign0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        
        }
    }
}
