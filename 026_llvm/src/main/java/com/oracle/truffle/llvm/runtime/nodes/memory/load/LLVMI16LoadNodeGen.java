/*
 * Loads a 16-bit value from a pointer by picking one of three ways to read it: a direct native
 * read, a read through a native value that isAutoDerefHandle flags as a handle, or a read from a
 * managed pointer's object through LLVMManagedReadLibrary. The outer node evaluates its address
 * child and dispatches on the result, while the nested offset node takes a pointer and a long
 * offset as arguments and also offers a shared uncached instance. Each node records in state_0_
 * which paths it has seen. The fast execute methods test those bits, and any unseen case drops to
 * the interpreter and calls executeAndSpecialize, which takes the node lock, sets the bit, creates
 * the needed children and then performs the read. Managed reads keep up to three library instances
 * in a linked cache and then switch to an uncached lookup. prepareForAOT switches the native paths
 * on ahead of time, and the first interpreted call afterwards clears that state and specializes
 * from the real value.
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
 * Node that reads a short from the value produced by its address child, keeping its own
 * specialization state, cached children and lock-guarded respecialization.
 */
@GeneratedBy(LLVMI16LoadNode.class)
@SuppressWarnings("javadoc")
public final class LLVMI16LoadNodeGen extends LLVMI16LoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class; it is used for cached library instances (create), dispatched
     * instances (createDispatched) and uncached lookups (getUncached).
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Child evaluated once per executeGeneric or executeI16 call, before any state check, so its
     * side effects happen exactly once even when the call respecializes.
     */
    @Child private LLVMExpressionNode address_;

    /**
     * Bits: 0b1 prepared for AOT, 0b10 native read, 0b100 handle read, 0b1000 cached managed read,
     * 0b10000 uncached managed read. For example, 0b01010 means native and cached managed reads
     * are active. A handle value then misses both native tests and respecialization turns the
     * state into 0b01110.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set once the managed cache has overflowed, so executeAndSpecialize stops trying
     * to add cached entries and goes straight to the uncached lookup.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Created lazily on the first handle read, or by prepareForAOT, and shared by every later
     * handle read of this node.
     */
    @Child private LLVMDerefHandleGetReceiverNode shortDerefHandle_getReceiver_;
    @Child private LLVMManagedReadLibrary shortDerefHandle_nativeRead_;
    /**
     * Head of a singly linked list of at most three entries, each holding a library instance that
     * accepts one kind of managed object; it is null until the first managed read.
     */
    @Child private ShortManaged0Data shortManaged0_cache;

    private LLVMI16LoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Same dispatch as executeWithTarget but returns the short boxed as an Object;
     * executeAndSpecialize's short result is boxed on return as well.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        // The volatile field is read once into a local so that every test in this call sees one
        // consistent set of bits.
        int state_0 = state_0_;
        // In the interpreter, bit 0 means the bits came from prepareForAOT rather than from
        // executed values, so every call goes through executeAndSpecialize, which resets them and
        // specializes from the real value. Compiled code skips this test and uses the bits set
        // ahead of time.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(addressValue);
        }
        // The native bits are tested as a group first, so the pointer type check is done only when
        // a native path is active.
        if ((state_0 & 0b110) != 0 /* is-active doShortNative(LLVMNativePointer), doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                // A native pointer takes exactly one of the two native paths, chosen by
                // isAutoDerefHandle. If the matching bit is not yet set, control falls through to
                // respecialization.
                if ((state_0 & 0b10) != 0 /* is-active doShortNative(LLVMNativePointer) */ && !(isAutoDerefHandle(addressValue_))) {
                    return doShortNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue_)) {
                    return doShortDerefHandle(addressValue_, shortDerefHandle_getReceiver_, shortDerefHandle_nativeRead_);
                }
            }
        }
        // Managed pointers are handled only when either the cached bit or the uncached bit is
        // active.
        if ((state_0 & 0b11000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // The first cached library whose accepts returns true for the pointer's object
                    // performs the read. When no entry accepts, the uncached bit is tried next,
                    // and after that comes respecialization.
                    ShortManaged0Data s2_ = shortManaged0_cache;
                    while (s2_ != null) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doShortManaged(addressValue_, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                // The uncached bit is only set after the cache was dropped, so a node reaching
                // this line reads every managed pointer through a per-call library lookup.
                if ((state_0 & 0b10000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) uncached */) {
                    return shortManaged1Boundary(state_0, addressValue_);
                }
            }
        }
        // No active path matched. Compiled code for this node is invalidated because
        // executeAndSpecialize is about to change the state it was compiled against.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Kept out of compiled code so the per-call uncached library lookup and dispatch are not
     * inlined. The state_0 parameter is passed through but not read.
     */
    @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
    private Object shortManaged1Boundary(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Makes this node the current encapsulating node while the uncached library runs, keeping
        // the earlier value to restore.
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
            return doShortManaged(addressValue_, shortManaged1_nativeRead__);
        } finally {
            // Restored in finally, so the previous encapsulating node is back even when the read
            // throws.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Primitive-returning form of the dispatch used by callers that already hold the address
     * value, which avoids boxing the result.
     */
    @Override
    @ExplodeLoop
    public short executeWithTarget(Object addressValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_0 & 0b110) != 0 /* is-active doShortNative(LLVMNativePointer), doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b10) != 0 /* is-active doShortNative(LLVMNativePointer) */ && !(isAutoDerefHandle(addressValue_))) {
                    return doShortNative(addressValue_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue_)) {
                    return doShortDerefHandle(addressValue_, shortDerefHandle_getReceiver_, shortDerefHandle_nativeRead_);
                }
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ShortManaged0Data s2_ = shortManaged0_cache;
                    while (s2_ != null) {
                        if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                            return doShortManaged(addressValue_, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) uncached */) {
                    return shortManaged1Boundary0(state_0, addressValue_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Same as shortManaged1Boundary but returns the short without boxing, for the primitive
     * execute methods.
     */
    @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
    private short shortManaged1Boundary0(int state_0, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
            return doShortManaged(addressValue_, shortManaged1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the address child and reads through it, returning the value as an Object. The path
     * order is the same as in executeWithTarget: native paths, then the cached managed list, then
     * the uncached managed path, then respecialization.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The child runs before the AOT test, so even a resetting call still gets the address
        // exactly once.
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(addressValue_);
        }
        if ((state_0 & 0b110) != 0 /* is-active doShortNative(LLVMNativePointer), doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b10) != 0 /* is-active doShortNative(LLVMNativePointer) */ && !(isAutoDerefHandle(addressValue__))) {
                    return doShortNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    return doShortDerefHandle(addressValue__, shortDerefHandle_getReceiver_, shortDerefHandle_nativeRead_);
                }
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ShortManaged0Data s2_ = shortManaged0_cache;
                    while (s2_ != null) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doShortManaged(addressValue__, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) uncached */) {
                    return shortManaged1Boundary1(state_0, addressValue__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
    private Object shortManaged1Boundary1(int state_0, LLVMManagedPointer addressValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
            return doShortManaged(addressValue__, shortManaged1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Primitive entry point used when the caller expects an i16, following the same steps as
     * executeGeneric but returning a short.
     */
    @Override
    @ExplodeLoop
    public short executeI16(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(addressValue_);
        }
        if ((state_0 & 0b110) != 0 /* is-active doShortNative(LLVMNativePointer), doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b10) != 0 /* is-active doShortNative(LLVMNativePointer) */ && !(isAutoDerefHandle(addressValue__))) {
                    return doShortNative(addressValue__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    return doShortDerefHandle(addressValue__, shortDerefHandle_getReceiver_, shortDerefHandle_nativeRead_);
                }
            }
        }
        if ((state_0 & 0b11000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if (LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    ShortManaged0Data s2_ = shortManaged0_cache;
                    while (s2_ != null) {
                        if ((s2_.nativeRead_.accepts(addressValue__.getObject()))) {
                            return doShortManaged(addressValue__, s2_.nativeRead_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) uncached */) {
                    return shortManaged1Boundary2(state_0, addressValue__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
    private short shortManaged1Boundary2(int state_0, LLVMManagedPointer addressValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue__.getObject()));
            return doShortManaged(addressValue__, shortManaged1_nativeRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path. Under the node lock it picks the first path that fits the value, records it in
     * state_0_, creates any children the path needs, and then does the read. The lock is released
     * before the read, and hasLock tells the finally block whether an unlock is still owed.
     */
    private short executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A state left by prepareForAOT is cleared first, so the bits added below describe
            // values actually seen.
            if ((state_0_ & 0b1) != 0)
                resetAOT_();
            int state_0 = state_0_;
            int exclude = exclude_;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                if (!(isAutoDerefHandle(addressValue_))) {
                    // The field and the local are updated together so later tests in this call see
                    // the new bit. No child is needed for a plain native read.
                    state_0_ = state_0 = state_0 | 0b10 /* add-active doShortNative(LLVMNativePointer) */;
                    // Checkstyle: stop
                    lock.unlock();
                    hasLock = false;
                    // Checkstyle: resume
                    return doShortNative(addressValue_);
                }
                if (isAutoDerefHandle(addressValue_)) {
                    {
                        // Children are created and adopted with insert before the bit is
                        // published, so a fast path that sees bit 0b100 finds them non-null.
                        this.shortDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        // The dispatched library can serve up to three receiver kinds itself,
                        // because the receiver only becomes known after getReceiver resolves the
                        // handle.
                        this.shortDerefHandle_nativeRead_ = super.insert(L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3));
                        state_0_ = state_0 = state_0 | 0b100 /* add-active doShortDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doShortDerefHandle(addressValue_, this.shortDerefHandle_getReceiver_, this.shortDerefHandle_nativeRead_);
                    }
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                // After an overflow the cached branch is skipped entirely and control goes to the
                // uncached lookup below.
                if ((exclude & 0b1) == 0 /* is-not-exclude doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    int count2_ = 0;
                    ShortManaged0Data s2_ = shortManaged0_cache;
                    // Walks the list and counts the entries passed. If an entry accepts the
                    // object, s2_ stays on it and is reused instead of adding a duplicate.
                    if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_ != null) {
                            if ((s2_.nativeRead_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        // The cache holds up to three entries. With three present and none
                        // accepting, count2_ is 3, s2_ stays null, and control falls to the
                        // uncached path.
                        if (count2_ < (3)) {
                            {
                                // The new entry links to the current head and becomes the new
                                // head, so the most recently added receiver kind is tested first.
                                s2_ = super.insert(new ShortManaged0Data(shortManaged0_cache));
                                s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(addressValue_.getObject())));
                                // Orders the store of nativeRead_ before the store that publishes
                                // the entry, so a thread walking the list without the lock never
                                // sees an entry whose library is still null.
                                MemoryFence.storeStore();
                                shortManaged0_cache = s2_;
                                state_0_ = state_0 = state_0 | 0b1000 /* add-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            }
                        }
                    }
                    if (s2_ != null) {
                        {
                            // Checkstyle: stop
                            lock.unlock();
                            hasLock = false;
                            // Checkstyle: resume
                            return doShortManaged(addressValue_, s2_.nativeRead_);
                        }
                    }
                }
                // Reached when the managed value did not fit the cache, either because the cache
                // is excluded or because it is full.
                LLVMManagedReadLibrary shortManaged1_nativeRead__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(addressValue_.getObject()));
                    // From here on the node uses only the uncached path for managed pointers. It
                    // marks the cached path excluded, drops the list, clears bit 0b1000 (the mask
                    // 0xfffffff7 keeps every other bit) and sets 0b10000.
                    exclude_ = exclude = exclude | 0b1 /* add-exclude doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    shortManaged0_cache = null;
                    state_0 = state_0 & 0xfffffff7 /* remove-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    state_0_ = state_0 = state_0 | 0b10000 /* add-active doShortManaged(LLVMManagedPointer, LLVMManagedReadLibrary) uncached */;
                    // Checkstyle: stop
                    lock.unlock();
                    hasLock = false;
                    // Checkstyle: resume
                    return doShortManaged(addressValue_, shortManaged1_nativeRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // The value is neither a native nor a managed pointer, so no path applies. The address
            // child is reported along with the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
        } finally {
            // Covers both exceptions and the throw above. Paths that already unlocked before their
            // read are not unlocked twice.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Ignores the AOT bit. With no path bit set the node is uninitialized. With exactly one bit
     * set and at most one cache entry it is monomorphic, and otherwise it is polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11110) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when x has at most one bit set. For example, 0b01000 passes,
        // while 0b00110 gives 0b00100 and counts as polymorphic.
        if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active  */) {
            ShortManaged0Data s2_ = this.shortManaged0_cache;
            if (s2_ == null || s2_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Creates the handle-path children and prepares them recursively, then marks the node prepared
     * with both native paths active so AOT-compiled code can use them without profiling.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted into a tree, the caller must already hold the tree's lock,
        // because children are inserted here without taking it.
        assert (!isAdoptable()) || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // Repeated calls are no-ops, so children already inserted are not replaced.
        if ((state_0 & 0b1) != 0) // prepareAOT already invoked
            return;
        this.shortDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        this.shortDerefHandle_nativeRead_ = super.insert(L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3));
        assert NodeUtil.assertRecursion(this.shortDerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.shortDerefHandle_getReceiver_).prepareForAOT(language, root);
        // The library child is prepared only when it supports AOT preparation, whereas the
        // receiver child is cast without a check.
        if (this.shortDerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.shortDerefHandle_nativeRead_, 1);
            ((GenerateAOT.Provider) this.shortDerefHandle_nativeRead_).prepareForAOT(language, root);
        }
        // 0b111 sets the AOT marker together with the native and handle bits, keeping any bits
        // that were already set.
        state_0_ = state_0 = state_0 | 0b111;
    }

    /**
     * Undoes prepareForAOT on the first interpreted call. It clears every bit, clears the overflow
     * mark and drops the library child so the handle path builds a fresh one when it is next
     * specialized.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        state_0_ = 0;
        exclude_ = 0;
        shortDerefHandle_nativeRead_ = null;
    }

    /**
     * Factory that wraps the given address expression. The new node starts with no active paths.
     */
    public static LLVMI16LoadNode create(LLVMExpressionNode address) {
        return new LLVMI16LoadNodeGen(address);
    }

    /**
     * One cache entry for managed reads, holding a library instance bound to one kind of object
     * and a link to the next entry.
     */
    @GeneratedBy(LLVMI16LoadNode.class)
    private static final class ShortManaged0Data extends Node {

        /**
         * Older entry, or null at the end of the list. Being a child makes every entry part of the
         * node tree.
         */
        @Child ShortManaged0Data next_;
        @Child LLVMManagedReadLibrary nativeRead_;

        ShortManaged0Data(ShortManaged0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries are bookkeeping inside the owner, so they add no cost of their own to the
         * owner's cost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeParam) {
            // Exposes insert to the enclosing node so that the library is adopted by this entry
            // rather than by the owner.
            return super.insert(nodeParam);
        }

    }
    /**
     * Offset variant with no child nodes. The pointer and a long offset come in as arguments, and
     * both are passed to each read path. Its state, cache limit and AOT handling work the same way
     * as in the outer node.
     */
    @GeneratedBy(LLVMI16LoadNode.LLVMI16OffsetLoadNode.class)
    public static final class LLVMI16OffsetLoadNodeGen extends LLVMI16LoadNode.LLVMI16OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * One shared instance for callers that want no per-site specialization state.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_0_;
        @CompilationFinal private volatile int exclude_;
        @Child private LLVMDerefHandleGetReceiverNode shortDerefHandle_getReceiver_;
        @Child private LLVMManagedReadLibrary shortDerefHandle_nativeRead_;
        @Child private ShortManaged0Data shortManaged0_cache;

        /**
         * No child to store. Specialization starts empty, as in the outer node.
         */
        private LLVMI16OffsetLoadNodeGen() {
        }

        /**
         * Boxed-result entry for a pointer and offset pair. Unlike the outer node, it first checks
         * whether any path bit is set at all before trying the groups.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Skips all type tests while the node is still uninitialized and goes straight to
            // respecialization.
            if ((state_0 & 0b11110) != 0 /* is-active doShortNative(LLVMNativePointer, long), doShortDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary), doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active doShortNative(LLVMNativePointer, long), doShortDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = (LLVMNativePointer) LLVMTypes.asNativePointer(arg0Value);
                        if ((state_0 & 0b10) != 0 /* is-active doShortNative(LLVMNativePointer, long) */ && !(isAutoDerefHandle(arg0Value_))) {
                            return doShortNative(arg0Value_, arg1Value);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active doShortDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(arg0Value_)) {
                            return doShortDerefHandle(arg0Value_, arg1Value, shortDerefHandle_getReceiver_, shortDerefHandle_nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(arg0Value);
                        if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                            ShortManaged0Data s2_ = shortManaged0_cache;
                            while (s2_ != null) {
                                if ((s2_.nativeRead_.accepts(arg0Value_.getObject()))) {
                                    return doShortManaged(arg0Value_, arg1Value, s2_.nativeRead_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) uncached */) {
                            // The offset is forwarded unchanged to the uncached read.
                            return shortManaged1Boundary(state_0, arg0Value_, arg1Value);
                        }
                    }
                }
            }
            // No active path handled this pointer, so compiled code is invalidated and the node
            // respecializes with both arguments.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Uncached managed read for the boxed entry, kept out of compiled code and run with this
         * node as the encapsulating node.
         */
        @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
        private Object shortManaged1Boundary(int state_0, LLVMManagedPointer arg0Value_, long arg1Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject()));
                return doShortManaged(arg0Value_, arg1Value, shortManaged1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public short executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b11110) != 0 /* is-active doShortNative(LLVMNativePointer, long), doShortDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary), doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active doShortNative(LLVMNativePointer, long), doShortDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = (LLVMNativePointer) LLVMTypes.asNativePointer(arg0Value);
                        if ((state_0 & 0b10) != 0 /* is-active doShortNative(LLVMNativePointer, long) */ && !(isAutoDerefHandle(arg0Value_))) {
                            return doShortNative(arg0Value_, arg1Value);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active doShortDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && isAutoDerefHandle(arg0Value_)) {
                            return doShortDerefHandle(arg0Value_, arg1Value, shortDerefHandle_getReceiver_, shortDerefHandle_nativeRead_);
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(arg0Value);
                        if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                            ShortManaged0Data s2_ = shortManaged0_cache;
                            while (s2_ != null) {
                                if ((s2_.nativeRead_.accepts(arg0Value_.getObject()))) {
                                    return doShortManaged(arg0Value_, arg1Value, s2_.nativeRead_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) uncached */) {
                            return shortManaged1Boundary0(state_0, arg0Value_, arg1Value);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Primitive-returning twin of shortManaged1Boundary for executeWithTarget.
         */
        @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
        private short shortManaged1Boundary0(int state_0, LLVMManagedPointer arg0Value_, long arg1Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject()));
                return doShortManaged(arg0Value_, arg1Value, shortManaged1_nativeRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Lock-guarded respecialization for the offset node. It is the same decision sequence as
         * the outer node's, with the offset passed into every read.
         */
        private short executeAndSpecialize(LLVMPointer arg0Value, long arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0)
                    resetAOT_();
                int state_0 = state_0_;
                int exclude = exclude_;
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = (LLVMNativePointer) LLVMTypes.asNativePointer(arg0Value);
                    if (!(isAutoDerefHandle(arg0Value_))) {
                        state_0_ = state_0 = state_0 | 0b10 /* add-active doShortNative(LLVMNativePointer, long) */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doShortNative(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        {
                            this.shortDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            this.shortDerefHandle_nativeRead_ = super.insert(L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3));
                            state_0_ = state_0 = state_0 | 0b100 /* add-active doShortDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                            // Checkstyle: stop
                            lock.unlock();
                            hasLock = false;
                            // Checkstyle: resume
                            return doShortDerefHandle(arg0Value_, arg1Value, this.shortDerefHandle_getReceiver_, this.shortDerefHandle_nativeRead_);
                        }
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(arg0Value);
                    // Once the managed cache has overflowed, this block is skipped and every
                    // managed read uses the uncached path.
                    if ((exclude & 0b1) == 0 /* is-not-exclude doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        int count2_ = 0;
                        ShortManaged0Data s2_ = shortManaged0_cache;
                        if ((state_0 & 0b1000) != 0 /* is-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                            while (s2_ != null) {
                                if ((s2_.nativeRead_.accepts(arg0Value_.getObject()))) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // At most three cached libraries. For example, a fourth distinct
                            // receiver kind finds count2_ equal to 3 and switches the node to
                            // uncached reads.
                            if (count2_ < (3)) {
                                {
                                    s2_ = super.insert(new ShortManaged0Data(shortManaged0_cache));
                                    s2_.nativeRead_ = s2_.insertAccessor((L_L_V_M_MANAGED_READ_LIBRARY_.create(arg0Value_.getObject())));
                                    // Publishes the fully built entry only after its library field
                                    // is set, for readers that walk the list without the lock.
                                    MemoryFence.storeStore();
                                    shortManaged0_cache = s2_;
                                    state_0_ = state_0 = state_0 | 0b1000 /* add-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                                }
                            }
                        }
                        if (s2_ != null) {
                            {
                                // Checkstyle: stop
                                lock.unlock();
                                hasLock = false;
                                // Checkstyle: resume
                                return doShortManaged(arg0Value_, arg1Value, s2_.nativeRead_);
                            }
                        }
                    }
                    LLVMManagedReadLibrary shortManaged1_nativeRead__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        shortManaged1_nativeRead__ = (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject()));
                        // Excludes the cached path, drops its list, clears bit 0b1000 and sets bit
                        // 0b10000 in one locked step, so the fast paths never see both managed
                        // modes half switched.
                        exclude_ = exclude = exclude | 0b1 /* add-exclude doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        shortManaged0_cache = null;
                        state_0 = state_0 & 0xfffffff7 /* remove-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        state_0_ = state_0 = state_0 | 0b10000 /* add-active doShortManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) uncached */;
                        // Checkstyle: stop
                        lock.unlock();
                        hasLock = false;
                        // Checkstyle: resume
                        return doShortManaged(arg0Value_, arg1Value, shortManaged1_nativeRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Neither pointer form matched. There are no child nodes to report, so nulls stand
                // in their place alongside both argument values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost rules match the outer node: nothing active is uninitialized, one active path with
         * at most one cache entry is monomorphic, and anything else is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 1)) == 0 /* is-single-active  */) {
                ShortManaged0Data s2_ = this.shortManaged0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the handle-path children ahead of time and marks the node prepared with both
         * native paths active. It does nothing if the node is already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable()) || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) // prepareAOT already invoked
                return;
            this.shortDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            this.shortDerefHandle_nativeRead_ = super.insert(L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(3));
            assert NodeUtil.assertRecursion(this.shortDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) this.shortDerefHandle_getReceiver_).prepareForAOT(language, root);
            if (this.shortDerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.shortDerefHandle_nativeRead_, 1);
                ((GenerateAOT.Provider) this.shortDerefHandle_nativeRead_).prepareForAOT(language, root);
            }
            state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Clears the state left by prepareForAOT, so the first interpreted call specializes from
         * real values.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
            exclude_ = 0;
            shortDerefHandle_nativeRead_ = null;
        }

        /**
         * Returns a fresh cached-specialization node with no active paths.
         */
        public static LLVMI16LoadNode.LLVMI16OffsetLoadNode create() {
            return new LLVMI16OffsetLoadNodeGen();
        }

        /**
         * Returns the shared stateless instance, which resolves the read path anew on every call.
         */
        public static LLVMI16LoadNode.LLVMI16OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the offset node's managed reads. It is laid out the same way as the
         * outer node's entry but is a separate class.
         */
        @GeneratedBy(LLVMI16LoadNode.LLVMI16OffsetLoadNode.class)
        private static final class ShortManaged0Data extends Node {

            @Child ShortManaged0Data next_;
            @Child LLVMManagedReadLibrary nativeRead_;

            ShortManaged0Data(ShortManaged0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T nodeParam) {
                return super.insert(nodeParam);
            }

        }
        /**
         * Stateless form of the offset node. Every call checks the pointer type and handle status
         * afresh and uses uncached helpers instead of stored children.
         */
        @GeneratedBy(LLVMI16LoadNode.LLVMI16OffsetLoadNode.class)
        private static final class Uncached extends LLVMI16LoadNode.LLVMI16OffsetLoadNode {

            /**
             * Kept out of compiled code. The order of choices matches the cached node: a
             * non-handle native pointer first, then a handle, then a managed pointer.
             */
            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = (LLVMNativePointer) LLVMTypes.asNativePointer(arg0Value);
                    if (!(isAutoDerefHandle(arg0Value_))) {
                        return doShortNative(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        // The receiver is only known after the handle is resolved, so the library
                        // passed here is the receiver-independent uncached form.
                        return doShortDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(arg0Value);
                    // The uncached library is looked up for this pointer's object on each call.
                    return doShortManaged(arg0Value_, arg1Value, (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject())));
                }
                // Reached only for a value that is neither a native nor a managed pointer.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Primitive-returning twin of executeWithTargetGeneric with the same selection steps.
             */
            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public short executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = (LLVMNativePointer) LLVMTypes.asNativePointer(arg0Value);
                    if (!(isAutoDerefHandle(arg0Value_))) {
                        return doShortNative(arg0Value_, arg1Value);
                    }
                    if (isAutoDerefHandle(arg0Value_)) {
                        return doShortDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(arg0Value);
                    return doShortManaged(arg0Value_, arg1Value, (L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(arg0Value_.getObject())));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Reported as megamorphic because this instance handles any receiver kind without
             * caching.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The shared instance must not be adopted into any tree, since many callers use it at
             * once.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
}
