/*
 * Reads a float through an LLVM pointer using a self-specializing Truffle node with three read
 * paths: a plain native read, a read through a native pointer that isAutoDerefHandle accepts, and
 * a managed read via LLVMManagedReadLibrary. The state_0_ bitset records which paths have been
 * seen. Each execute method dispatches only on active bits and otherwise calls
 * executeAndSpecialize, which, under the node lock, sets a bit and creates any cached children
 * before doing the read. Managed reads keep up to three cached library instances and then switch
 * for good to an uncached lookup. The nested offset node applies the same scheme to a pointer plus
 * a long offset and also offers a shared uncached instance.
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

@GeneratedBy(LLVMFloatLoadNode.class)
public final class LLVMFloatLoadNodeGen extends LLVMFloatLoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by both node classes; the offset node reaches it through the outer
     * class name. It supplies cached, dispatched and uncached LLVMManagedReadLibrary instances.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Child that computes the address; only executeGeneric and executeFloat evaluate it, while the
     * executeWithTarget* methods receive an already computed address.
     */
    @Child private LLVMExpressionNode address_;

    /**
     * Bit 0 marks AOT preparation, bit 1 the native read, bit 2 the deref-handle read, bit 3 the
     * cached managed read and bit 4 the uncached managed read. It is written only in
     * executeAndSpecialize, prepareForAOT and resetAOT_; execute methods read it once into a local
     * so that one call sees one consistent value.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 set means the cached managed path is closed for good and every managed pointer goes to
     * the uncached path.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Created lazily the first time a deref-handle pointer is seen, or by prepareForAOT; used only
     * while bit 2 is set.
     */
    @Child private LLVMDerefHandleGetReceiverNode floatDerefHandle_getReceiver_;
    @Child private LLVMManagedReadLibrary floatDerefHandle_nativeRead_;
    /**
     * Head of a newest-first linked list of cached managed-read libraries, at most three long; it
     * is nulled when the node switches to the uncached managed path.
     */
    @Child private FloatManaged0Data floatManaged0_cache;

    private LLVMFloatLoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Dispatches on an address the caller has already evaluated and returns the float boxed as
     * Object. Checks run native first, then managed; a miss on every active bit falls through to
     * specialization.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        int state_0 = state_0_;
        // After AOT preparation the bits describe a precompiled shape, not observed inputs, so the
        // first interpreted run goes straight to executeAndSpecialize, which resets the state and
        // relearns from real values. Compiled code skips this and keeps using the prepared paths.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue);
        }
        // Mask 0b110 covers both native-pointer paths, so the type check and conversion run only
        // if at least one of them is active.
        if ((state_0 & 0b110) != 0 /* is-active doFloatNative(LLVMNativePointer), doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            // The two guards are opposites on the same pointer, so each native pointer matches at
            // most one of the two branches; a pointer whose path bit is still clear falls through
            // to specialization.
            if ((state_0 & 0b10) != 0 /* is-active doFloatNative(LLVMNativePointer) */  && !isAutoDerefHandle(addressValue_)) {
                return doFloatNative(addressValue_);
            }
            if ((state_0 & 0b100) != 0 /* is-active doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && isAutoDerefHandle(addressValue_)) {
                return doFloatDerefHandle(addressValue_, floatDerefHandle_getReceiver_, floatDerefHandle_nativeRead_);
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */  && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                // Uses the first cache entry whose library accepts the pointer's target object;
                // the loop is unrolled under compilation because the list holds at most three
                // entries.
                for (FloatManaged0Data s2_ = floatManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                    if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                        return doFloatManaged(addressValue_, s2_.nativeRead_);
                    }
                }
            }
            // Reached when the cache has overflowed, or the object is new and no entry accepts it
            // while bit 4 is active; the lookup happens behind a boundary.
            if ((state_0 & 0b10000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                return floatManaged1Boundary(state_0, addressValue_);
            }
        }
        // No active path matched this input, so compiled code is invalidated before the node
        // widens its state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Keeps the uncached library lookup and read out of compiled code. This node is set as the
     * current encapsulating node for the duration of the call, and the finally block restores the
     * previous one even when the read throws.
     */
    @TruffleBoundary
    private Object floatManaged1Boundary(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary floatManaged1_nativeRead__ = LLVMFloatLoadNodeGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
            return doFloatManaged(addressValue_, floatManaged1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric, but returns a primitive float so callers that
     * need a float avoid boxing.
     */
    @Override
    @ExplodeLoop
    public float executeWithTarget(Object addressValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0b110) != 0 /* is-active doFloatNative(LLVMNativePointer), doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state_0 & 0b10) != 0 /* is-active doFloatNative(LLVMNativePointer) */  && !isAutoDerefHandle(addressValue_)) {
                return doFloatNative(addressValue_);
            }
            if ((state_0 & 0b100) != 0 /* is-active doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && isAutoDerefHandle(addressValue_)) {
                return doFloatDerefHandle(addressValue_, floatDerefHandle_getReceiver_, floatDerefHandle_nativeRead_);
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */  && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                for (FloatManaged0Data s2_ = floatManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                    if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                        return doFloatManaged(addressValue_, s2_.nativeRead_);
                    }
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                // Uses its own float-returning boundary method so the result stays unboxed.
                return floatManaged1Boundary0(state_0, addressValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @TruffleBoundary
    private float floatManaged1Boundary0(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary floatManaged1_nativeRead__ = LLVMFloatLoadNodeGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
            return doFloatManaged(addressValue_, floatManaged1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the address child from the frame, then dispatches exactly as
     * executeWithTargetGeneric does.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The child is evaluated before the AOT check so it runs once per execution whichever
        // branch follows, and the same value is passed on to specialization.
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue_);
        }
        if ((state_0 & 0b110) != 0 /* is-active doFloatNative(LLVMNativePointer), doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
            if ((state_0 & 0b10) != 0 /* is-active doFloatNative(LLVMNativePointer) */  && !isAutoDerefHandle(addressValue__)) {
                return doFloatNative(addressValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && isAutoDerefHandle(addressValue__)) {
                return doFloatDerefHandle(addressValue__, floatDerefHandle_getReceiver_, floatDerefHandle_nativeRead_);
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */  && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
            if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                for (FloatManaged0Data s2_ = floatManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                    if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                        return doFloatManaged(addressValue__, s2_.nativeRead_);
                    }
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                return floatManaged1Boundary1(state_0, addressValue__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @TruffleBoundary
    private Object floatManaged1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary floatManaged1_nativeRead__ = LLVMFloatLoadNodeGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject());
            return doFloatManaged(addressValue__, floatManaged1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Frame-based entry point that returns a primitive float; otherwise identical to
     * executeGeneric.
     */
    @Override
    @ExplodeLoop
    public float executeFloat(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue_);
        }
        if ((state_0 & 0b110) != 0 /* is-active doFloatNative(LLVMNativePointer), doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
            if ((state_0 & 0b10) != 0 /* is-active doFloatNative(LLVMNativePointer) */  && !isAutoDerefHandle(addressValue__)) {
                return doFloatNative(addressValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && isAutoDerefHandle(addressValue__)) {
                return doFloatDerefHandle(addressValue__, floatDerefHandle_getReceiver_, floatDerefHandle_nativeRead_);
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */  && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
            if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                for (FloatManaged0Data s2_ = floatManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                    if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                        return doFloatManaged(addressValue__, s2_.nativeRead_);
                    }
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                return floatManaged1Boundary2(state_0, addressValue__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @TruffleBoundary
    private float floatManaged1Boundary2(int state_0, LLVMManagedPointer addressValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary floatManaged1_nativeRead__ = LLVMFloatLoadNodeGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject());
            return doFloatManaged(addressValue__, floatManaged1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path, always run holding the node lock. It picks the first path whose guard matches,
     * records it in state_0_, creates the children that path needs, and performs the read. The
     * lock is released before the read itself, so a read that re-enters this node cannot deadlock
     * on it.
     */
    private float executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Drops AOT-preset bits and children so that specialization starts from an empty state
            // and is based on the values actually seen.
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            int exclude = exclude_;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(addressValue_)) {
                    // The bit is published before the lock is released, so other threads that
                    // reach the fast path afterwards take this branch without specializing again.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doFloatNative(LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatNative(addressValue_);
                }
                if (isAutoDerefHandle(addressValue_)) {
                    // Both children are inserted under the lock so they are adopted into the tree
                    // before bit 2 makes them visible to the fast path.
                    this.floatDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    this.floatDerefHandle_nativeRead_ = super.insert(L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3));
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatDerefHandle(addressValue_, this.floatDerefHandle_getReceiver_, this.floatDerefHandle_nativeRead_);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // Once exclude bit 0 is set, this block is skipped and the code goes straight to
                // the uncached path below.
                if ((exclude & 0b1) == 0 /* is-not-exclude doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                    // count2_ counts the entries scanned without a match; it becomes the current
                    // cache length when no entry accepts the object.
                    int count2_ = 0;
                    FloatManaged0Data s2_ = this.floatManaged0_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ ) {
                        while (s2_ != null) {
                            if (s2_.nativeRead_.accepts(addressValue_.getObject())) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    // Example: with two entries and neither accepting, count2_ is 2, so a third
                    // entry is added. With three entries and none accepting, count2_ is 3, nothing
                    // is added, s2_ stays null and control reaches the uncached path.
                    if (s2_ == null) {
                        if (count2_ < (3)) {
                            // The new entry is built with the old head as its next_ and becomes
                            // the new head, so the list is newest first.
                            s2_ = super.insert(new FloatManaged0Data(this.floatManaged0_cache));
                            s2_.nativeRead_ = s2_.insertAccessor(L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject()));
                            // Orders the nativeRead_ store before the publishing store of the
                            // head, so a fast path that sees the new entry never sees a null
                            // library in it.
                            MemoryFence.storeStore();
                            this.floatManaged0_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        }
                    }
                    // s2_ is non-null when an existing entry accepted the object or a new one was
                    // just added.
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doFloatManaged(addressValue_, s2_.nativeRead_);
                    }
                }
                // The cache is full, or was already excluded, so the node switches permanently to
                // uncached managed reads.
                LLVMManagedReadLibrary floatManaged1_nativeRead__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    floatManaged1_nativeRead__ = L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject());
                    // Sets the exclude bit, drops the list and clears bit 3 (0xfffffff7 clears
                    // only the bit of value 8), then sets bit 4. After this, managed pointers
                    // never build cache entries again.
                    this.exclude_ = exclude = exclude | 0b1 /* add-exclude doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.floatManaged0_cache = null;
                    state_0 = state_0 & 0xfffffff7 /* remove-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doFloatManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatManaged(addressValue_, floatManaged1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Neither a native nor a managed pointer, so no path applies; the exception names the
            // address child and the value it produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        } finally {
            // hasLock is false whenever a branch has already unlocked before its read, so the lock
            // is released exactly once, including when an exception is thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Ignores the AOT bit by masking with 0b11110. No bits set gives UNINITIALIZED. One bit set
     * and a cache of at most one entry gives MONOMORPHIC; anything else gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11110) == 0 /* is-not-active  */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit. Example: 0b01000 & 0b00111 = 0, so one path
            // is active; 0b00110 & 0b00101 = 0b00100, so two paths are active.
            if ((state_0 & 0b11110 /* is-active  */  & ((state_0 & 0b11110) - 1 /* is-single-active  */)) == 0 /* is-single-active  */) {
                FloatManaged0Data s2_ = this.floatManaged0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Precondition: the caller holds the node lock when the node is adoptable. It creates and
     * prepares the deref-handle children and activates the AOT, native and deref-handle bits;
     * managed paths stay inactive because their cached library is created from a specific target
     * object. A second call returns early because bit 0 is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.floatDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        this.floatDerefHandle_nativeRead_ = super.insert(L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3));
        // Guards against recursing into this node while preparing the child node.
        assert NodeUtil.assertRecursion(this.floatDerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.floatDerefHandle_getReceiver_).prepareForAOT(language, root);
        // The library instance is prepared only if it implements GenerateAOT.Provider; otherwise
        // it is used as created.
        if (this.floatDerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.floatDerefHandle_nativeRead_, 1);
            ((GenerateAOT.Provider) this.floatDerefHandle_nativeRead_).prepareForAOT(language, root);
        }
        this.state_0_ = state_0 = state_0 | 0b111 /* add-active AOT, doFloatNative(LLVMNativePointer), doFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
    }

    /**
     * Does nothing unless the AOT bit is set. Otherwise it clears all path bits and the exclude
     * bit and drops the dispatched library, so executeAndSpecialize recreates it if the
     * deref-handle path is seen again. The receiver child stays in place but is unused while bit 2
     * is clear.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.state_0_ = state_0 = 0;
        this.exclude_ = 0;
        this.floatDerefHandle_nativeRead_ = null;
    }

    /**
     * Only way to build the node; the address expression becomes its child.
     */
    public static LLVMFloatLoadNode create(LLVMExpressionNode address) {
        return new LLVMFloatLoadNodeGen(address);
    }

    /**
     * One entry of the managed-read cache: a library bound to the kind of object it accepts, plus
     * a link to the next older entry.
     */
    @GeneratedBy(LLVMFloatLoadNode.class)
    private static final class FloatManaged0Data extends Node {

        @Child FloatManaged0Data next_;
        @Child LLVMManagedReadLibrary nativeRead_;

        FloatManaged0Data(FloatManaged0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries report NONE so they do not add to this node's own cost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Gives the outer node access to the protected insert, so the library is adopted as a
         * child of this entry rather than of the load node.
         */
        final <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Variant that takes a pointer and a long offset as arguments rather than from a child node.
     * It uses the same bit layout, exclude rule, three-entry managed cache and AOT reset as the
     * outer node. It also offers a stateless uncached instance.
     */
    @GeneratedBy(LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.class)
    public static final class LLVMFloatOffsetLoadNodeGen extends LLVMFloatOffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Single shared instance returned by getUncached; it holds no state, so one instance
         * serves all callers.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_0_;
        @CompilationFinal private volatile int exclude_;

        @Child private LLVMDerefHandleGetReceiverNode floatDerefHandle_getReceiver_;
        @Child private LLVMManagedReadLibrary floatDerefHandle_nativeRead_;
        @Child private FloatManaged0Data floatManaged0_cache;

        private LLVMFloatOffsetLoadNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Mask 0b11110 covers all four read paths. If none is active the node goes straight to
            // specialization without any type checks.
            if ((state_0 & 0b11110) != 0 /* is-active doFloatNative(LLVMNativePointer, long), doFloatDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary), doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                if ((state_0 & 0b110) != 0 /* is-active doFloatNative(LLVMNativePointer, long), doFloatDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if ((state_0 & 0b10) != 0 /* is-active doFloatNative(LLVMNativePointer, long) */  && !isAutoDerefHandle(arg0Value_)) {
                        return doFloatNative(arg0Value_, arg1Value);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doFloatDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && isAutoDerefHandle(arg0Value_)) {
                        return doFloatDerefHandle(arg0Value_, arg1Value, floatDerefHandle_getReceiver_, floatDerefHandle_nativeRead_);
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */  && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                        for (FloatManaged0Data s2_ = floatManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeRead_.accepts(arg0Value_.getObject()))) {
                                return doFloatManaged(arg0Value_, arg1Value, s2_.nativeRead_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                        // Uncached managed read behind a boundary; the offset is passed through
                        // unchanged.
                        return floatManaged1Boundary(state_0, arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @TruffleBoundary
        private Object floatManaged1Boundary(int state_0, LLVMManagedPointer arg0Value_, long arg1Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary floatManaged1_nativeRead__ = LLVMFloatLoadNodeGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject());
                return doFloatManaged(arg0Value_, arg1Value, floatManaged1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public float executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b11110) != 0 /* is-active doFloatNative(LLVMNativePointer, long), doFloatDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary), doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                if ((state_0 & 0b110) != 0 /* is-active doFloatNative(LLVMNativePointer, long), doFloatDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if ((state_0 & 0b10) != 0 /* is-active doFloatNative(LLVMNativePointer, long) */  && !isAutoDerefHandle(arg0Value_)) {
                        return doFloatNative(arg0Value_, arg1Value);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doFloatDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */  && isAutoDerefHandle(arg0Value_)) {
                        return doFloatDerefHandle(arg0Value_, arg1Value, floatDerefHandle_getReceiver_, floatDerefHandle_nativeRead_);
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */  && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                        for (FloatManaged0Data s2_ = floatManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeRead_.accepts(arg0Value_.getObject()))) {
                                return doFloatManaged(arg0Value_, arg1Value, s2_.nativeRead_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                        return floatManaged1Boundary0(state_0, arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @TruffleBoundary
        private float floatManaged1Boundary0(int state_0, LLVMManagedPointer arg0Value_, long arg1Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary floatManaged1_nativeRead__ = LLVMFloatLoadNodeGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject());
                return doFloatManaged(arg0Value_, arg1Value, floatManaged1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Follows the same steps and lock handling as the outer node's executeAndSpecialize, with
         * the offset passed to each read. The offset plays no part in choosing the path; only the
         * pointer kind and the pointer's target object do.
         */
        private float executeAndSpecialize(LLVMPointer arg0Value, long arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!isAutoDerefHandle(arg0Value_)) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doFloatNative(LLVMNativePointer, long) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloatNative(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        this.floatDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        this.floatDerefHandle_nativeRead_ = super.insert(L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doFloatDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloatDerefHandle(arg0Value_, arg1Value, this.floatDerefHandle_getReceiver_, this.floatDerefHandle_nativeRead_);
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((exclude & 0b1) == 0 /* is-not-exclude doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                        int count2_ = 0;
                        FloatManaged0Data s2_ = this.floatManaged0_cache;
                        if ((state_0 & 0b1000) != 0 /* is-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ ) {
                            while (s2_ != null) {
                                if (s2_.nativeRead_.accepts(arg0Value_.getObject())) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            if (count2_ < (3)) {
                                // Same newest-first insertion and three-entry limit as the outer
                                // cache: a fourth object the cache does not accept sends every
                                // later managed pointer to the uncached path.
                                s2_ = super.insert(new FloatManaged0Data(this.floatManaged0_cache));
                                s2_.nativeRead_ = s2_.insertAccessor(L_L_V_M_MANAGED_READ_LIBRARY_.create(arg0Value_.getObject()));
                                MemoryFence.storeStore();
                                this.floatManaged0_cache = s2_;
                                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFloatManaged(arg0Value_, arg1Value, s2_.nativeRead_);
                        }
                    }
                    LLVMManagedReadLibrary floatManaged1_nativeRead__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        floatManaged1_nativeRead__ = L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject());
                        // Permanently excludes the cached managed path, dropping the list and
                        // moving from bit 3 to bit 4.
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        this.floatManaged0_cache = null;
                        state_0 = state_0 & 0xfffffff7 /* remove-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doFloatManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloatManaged(arg0Value_, arg1Value, floatManaged1_nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The node array holds nulls because this node has no child nodes that produced
                // the arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0 /* is-not-active  */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b11110 /* is-active  */  & ((state_0 & 0b11110) - 1 /* is-single-active  */)) == 0 /* is-single-active  */) {
                    FloatManaged0Data s2_ = this.floatManaged0_cache;
                    if (s2_ == null || s2_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlike the outer node, this one sets only the AOT and native bits and creates no
         * deref-handle children, so a deref-handle pointer seen in compiled code causes
         * invalidation and specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doFloatNative(LLVMNativePointer, long) */;
        }

        /**
         * Clears both bitsets when the AOT bit is set; there is no library child to drop here,
         * since prepareForAOT never creates one.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.exclude_ = 0;
        }

        public static LLVMFloatOffsetLoadNode create() {
            return new LLVMFloatOffsetLoadNodeGen();
        }

        /**
         * Returns the shared stateless instance, for callers that cannot hold a specialized node.
         */
        public static LLVMFloatOffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the offset node, with the same newest-first linking and adoption rules
         * as the outer entry class.
         */
        @GeneratedBy(LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.class)
        private static final class FloatManaged0Data extends Node {

            @Child FloatManaged0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;

            FloatManaged0Data(FloatManaged0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            final <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Stateless version that chooses a path on every call from the pointer kind alone,
         * fetching uncached receiver and library instances each time. Each entry point runs behind
         * a boundary, so none of this code is compiled.
         */
        @GeneratedBy(LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.class)
        private static final class Uncached extends LLVMFloatOffsetLoadNode {

            @Override
            @TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!isAutoDerefHandle(arg0Value_)) {
                        return doFloatNative(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        // Gets the uncached receiver node and the plain uncached library that is
                        // not bound to one object, in place of the cached children the
                        // specializing node keeps.
                        return doFloatDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // The library is looked up fresh for this pointer's target object on each
                    // call.
                    return doFloatManaged(arg0Value_, arg1Value, L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject()));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public float executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!isAutoDerefHandle(arg0Value_)) {
                        return doFloatNative(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        return doFloatDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), L_L_V_M_MANAGED_READ_LIBRARY_.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    return doFloatManaged(arg0Value_, arg1Value, L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject()));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                // Handles every input kind with no caching, so it always reports MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the single shared instance is never inserted into a node tree and
             * can be used from anywhere.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
}
