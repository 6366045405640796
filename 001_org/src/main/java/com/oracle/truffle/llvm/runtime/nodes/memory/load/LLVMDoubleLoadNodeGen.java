/*
 * Loads a double from an address value by choosing a path at run time. Native pointers that are
 * not auto-deref handles go to doDoubleNative, those that are go to doDoubleDerefHandle, and
 * managed pointers go to doDoubleManaged with a read library matched to the pointer's object. Bits
 * in stateBits record which paths have been seen; each execute method tests them on a fast path
 * and otherwise falls back to executeAndSpecialize, which sets a bit and creates cached children.
 * prepareForAOT presets paths plus a marker bit that makes the next interpreted call reset and
 * respecialize. The nested offset node repeats this for a pointer plus a long offset.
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
 * Node for a single address operand. The frame-based execute methods evaluate the address child
 * themselves, while the executeWithTarget methods receive an address that is already computed.
 * Implementing GenerateAOT.Provider lets prepareForAOT preset its state before the first
 * execution.
 */
@GeneratedBy(LLVMDoubleLoadNode.class)
public final class LLVMDoubleLoadNodeGen extends LLVMDoubleLoadNode implements GenerateAOT.Provider {

    /**
     * Accessor used for volatile reads and compare-and-set on doubleManaged0_cache. Concurrent
     * runs of executeAndSpecialize can then prepend cache entries without overwriting one
     * another's entries.
     */
    static final InlineSupport.ReferenceField<DoubleManaged0Data> DOUBLE_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "doubleManaged0_cache", DoubleManaged0Data.class);
    /**
     * Resolved once for the class. It serves three uses: per-object cached libraries for managed
     * pointers, a dispatched library for the handle path, and uncached libraries for the generic
     * managed path.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Produces the address value. Only executeGeneric and executeDouble evaluate it, and it is
     * reported as the offending child when no specialization fits.
     */
    @Child private LLVMExpressionNode address;
    /**
     * Specialization bits, as named in the code's comments: 0b1 AOT-prepared marker, 0b10 native,
     * 0b100 deref handle, 0b1000 cached managed, 0b10000 uncached managed. CompilationFinal makes
     * compiled code treat the value as constant, so the fast paths deoptimize before
     * executeAndSpecialize changes it.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Holds null until the first auto-deref handle or prepareForAOT creates it, and becomes null
     * again after resetAOT_. For this reason the fast paths null-check it as well as testing bit
     * 0b100.
     */
    @Child private LLVMDerefHandleGetReceiverNode doubleDerefHandleGetReceiver;
    /**
     * Dispatched read library paired with the receiver node above for the handle path. It has the
     * same lifecycle and the same null checks.
     */
    @Child private LLVMManagedReadLibrary doubleDerefHandleNativeRead;

    /**
     * Head of the list of cached managed-pointer libraries, newest first, holding at most three
     * entries. It is replaced by compare-and-set while the list grows, and set to null once the
     * uncached managed path takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private DoubleManaged0Data doubleManaged0_cache;

    /**
     * Reachable only through create. All bits start at zero, so the first execution always fails
     * the fast-path tests and goes through executeAndSpecialize.
     */
    private LLVMDoubleLoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Fast path for an address that is already evaluated; the double result is boxed as Object.
     * Paths are tried in this order: native non-handle, native handle, cached managed, uncached
     * managed. Example: with only 0b10 set, a managed pointer passes the outer 0b11110 test but
     * fails both the native type test and the 0b11000 test. It therefore falls through to
     * executeAndSpecialize, which adds a managed bit.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object arg0Value) {
        int state_0 = stateBits;
        // While the AOT marker is set, interpreted calls skip the preset fast path and go straight
        // to executeAndSpecialize, which clears the preset state and specializes on real values.
        // Compiled code ignores this check and keeps using the preset bits.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleLoadNode) */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state_0 & 0b11110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            // Both native paths need the value converted to a native pointer; the handle test
            // below then decides which of the two applies.
            if ((state_0 & 0b110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                // The non-handle case is tried first. A handle with only bit 0b10 set skips it
                // and, lacking bit 0b100, falls through to respecialization.
                if ((state_0 & 0b10) != 0 /* is-active doDoubleNative(LLVMNativePointer) */ && !(isAutoDerefHandle(arg0Value_))) {
                    return doDoubleNative(arg0Value_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    // The child fields are read into locals and null-checked, so a field that is
                    // not set sends the call to respecialization instead of passing null to the
                    // handle path.
                    LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = this.doubleDerefHandleGetReceiver;
                    if (doubleDerefHandle_getReceiver__ != null) {
                        LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = this.doubleDerefHandleNativeRead;
                        if (doubleDerefHandle_nativeRead__ != null && (isAutoDerefHandle(arg0Value_))) {
                            return doDoubleDerefHandle(arg0Value_, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if ((state_0 & 0b1000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Walks the cached entries, and the first library whose accepts test passes
                    // for the pointer's object performs the read. ExplodeLoop unrolls this walk in
                    // compiled code, and executeAndSpecialize keeps the list to at most three
                    // entries.
                    for (DoubleManaged0Data s1_ = this.doubleManaged0_cache; s1_ != null; s1_ = s1_.next) {
                        if ((s1_.nativeRead.accepts(arg0Value_.getObject()))) {
                            return doDoubleManaged(arg0Value_, (s1_.nativeRead));
                        }
                    }
                }
                // Bit 0b10000 means the cache was abandoned; every managed object then reads
                // through an uncached library inside a boundary call.
                if ((state_0 & 0b10000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return doubleManagedBoundaryGeneric(state_0, arg0Value_);
                }
            }
        }
        // No active path matched the value. Compiled code is invalidated because stateBits is
        // about to change, and the call specializes in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * TruffleBoundary keeps this call out of compiled code, since the uncached library dispatches
     * on any receiver. This node is set as the encapsulating node so that work done through the
     * parentless uncached library is attributed here. The previous node is restored in finally,
     * even if the read throws, so nested calls see their own node again.
     */
    @CompilerDirectives.TruffleBoundary
    private Object doubleManagedBoundaryGeneric(int state_0, LLVMManagedPointer arg0Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary managedRead__ = MANAGED_READ_LIBRARY.getUncached(arg0Value.getObject());
            return doDoubleManaged(arg0Value, managedRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric, but it returns the primitive double without
     * boxing.
     */
    @Override
    @ExplodeLoop
    public double executeWithTarget(Object arg0Value) {
        int state_0 = stateBits;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleLoadNode) */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state_0 & 0b11110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state_0 & 0b110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if ((state_0 & 0b10) != 0 /* is-active doDoubleNative(LLVMNativePointer) */ && !(isAutoDerefHandle(arg0Value_))) {
                    return doDoubleNative(arg0Value_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = this.doubleDerefHandleGetReceiver;
                    if (doubleDerefHandle_getReceiver__ != null) {
                        LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = this.doubleDerefHandleNativeRead;
                        if (doubleDerefHandle_nativeRead__ != null && (isAutoDerefHandle(arg0Value_))) {
                            return doDoubleDerefHandle(arg0Value_, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if ((state_0 & 0b1000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Uses the same list, shared by all four execute methods, so an entry added
                    // through one entry point serves the others.
                    for (DoubleManaged0Data s1_ = this.doubleManaged0_cache; s1_ != null; s1_ = s1_.next) {
                        if ((s1_.nativeRead.accepts(arg0Value_.getObject()))) {
                            return doDoubleManaged(arg0Value_, (s1_.nativeRead));
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Uses the double-returning boundary helper so that the result stays
                    // primitive.
                    return doubleManagedBoundary(state_0, arg0Value_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Counterpart of doubleManagedBoundaryGeneric with a double result and the same
     * encapsulating-node handling.
     */
    @CompilerDirectives.TruffleBoundary
    private double doubleManagedBoundary(int state_0, LLVMManagedPointer arg0Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary managedRead__ = MANAGED_READ_LIBRARY.getUncached(arg0Value.getObject());
            return doDoubleManaged(arg0Value, managedRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Frame-based entry that evaluates the address child and returns the loaded double boxed as
     * Object.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = stateBits;
        // The child is evaluated before the AOT check and before any fallback, so it runs exactly
        // once per call, even when the call goes on to executeAndSpecialize.
        Object address_ = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleLoadNode) */) {
            return executeAndSpecialize(address_);
        }
        if ((state_0 & 0b11110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state_0 & 0b110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(address_)) {
                LLVMNativePointer address__ = LLVMTypes.asNativePointer(address_);
                if ((state_0 & 0b10) != 0 /* is-active doDoubleNative(LLVMNativePointer) */ && !(isAutoDerefHandle(address__))) {
                    return doDoubleNative(address__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = this.doubleDerefHandleGetReceiver;
                    if (doubleDerefHandle_getReceiver__ != null) {
                        LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = this.doubleDerefHandleNativeRead;
                        if (doubleDerefHandle_nativeRead__ != null && (isAutoDerefHandle(address__))) {
                            return doDoubleDerefHandle(address__, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(address_)) {
                LLVMManagedPointer address__ = LLVMTypes.asManagedPointer(address_);
                if ((state_0 & 0b1000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Same bounded cache walk as in the target-based methods.
                    for (DoubleManaged0Data s2_ = this.doubleManaged0_cache; s2_ != null; s2_ = s2_.next) {
                        if ((s2_.nativeRead.accepts(address__.getObject()))) {
                            return doDoubleManaged(address__, (s2_.nativeRead));
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return doubleManagedBoundaryFrame(state_0, address__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // executeAndSpecialize receives the address value that is already evaluated, so the child
        // is not executed a second time.
        return executeAndSpecialize(address_);
    }

    /**
     * Frame-path boundary helper. It wraps the uncached read in the same encapsulating-node
     * set-and-restore as the helpers above.
     */
    @CompilerDirectives.TruffleBoundary
    private Object doubleManagedBoundaryFrame(int state_0, LLVMManagedPointer address__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary managedRead__ = MANAGED_READ_LIBRARY.getUncached(address__.getObject());
            return doDoubleManaged(address__, managedRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Primitive-returning frame entry for callers that expect a double, which avoids boxing. Its
     * dispatch is identical to executeGeneric.
     */
    @Override
    @ExplodeLoop
    public double executeDouble(VirtualFrame frameValue) {
        int state_0 = stateBits;
        Object address_ = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleLoadNode) */) {
            return executeAndSpecialize(address_);
        }
        if ((state_0 & 0b11110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state_0 & 0b110) != 0 /* is-active doDoubleNative(LLVMNativePointer) || doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(address_)) {
                LLVMNativePointer address__ = LLVMTypes.asNativePointer(address_);
                if ((state_0 & 0b10) != 0 /* is-active doDoubleNative(LLVMNativePointer) */ && !(isAutoDerefHandle(address__))) {
                    return doDoubleNative(address__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = this.doubleDerefHandleGetReceiver;
                    if (doubleDerefHandle_getReceiver__ != null) {
                        LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = this.doubleDerefHandleNativeRead;
                        if (doubleDerefHandle_nativeRead__ != null && (isAutoDerefHandle(address__))) {
                            return doDoubleDerefHandle(address__, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(address_)) {
                LLVMManagedPointer address__ = LLVMTypes.asManagedPointer(address_);
                if ((state_0 & 0b1000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    for (DoubleManaged0Data s2_ = this.doubleManaged0_cache; s2_ != null; s2_ = s2_.next) {
                        if ((s2_.nativeRead.accepts(address__.getObject()))) {
                            return doDoubleManaged(address__, (s2_.nativeRead));
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Double-returning boundary helper, used so that the frame path also avoids
                    // boxing.
                    return doubleManagedBoundaryFrameDouble(state_0, address__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The fallback also receives the evaluated value, not the frame.
        return executeAndSpecialize(address_);
    }

    /**
     * Frame-path boundary helper with a double result.
     */
    @CompilerDirectives.TruffleBoundary
    private double doubleManagedBoundaryFrameDouble(int state_0, LLVMManagedPointer address__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary managedRead__ = MANAGED_READ_LIBRARY.getUncached(address__.getObject());
            return doDoubleManaged(address__, managedRead__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path, reached only in the interpreter. It picks the path that fits the value, records
     * it in stateBits, creates any cached children, and performs the load itself so the triggering
     * call gets its result. It returns double, and the Object-returning callers box it. It throws
     * UnsupportedSpecializationException when the value is neither a native nor a managed pointer.
     */
    private double executeAndSpecialize(Object arg0Value) {
        int state_0 = stateBits;
        // An AOT-prepared node drops all preset state first, so the bits added below reflect only
        // values actually seen. The local copy must be read again because resetAOT_ stored zero.
        if ((state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleLoadNode) */) {
            resetAOT_();
            // State 0 has been replaced. Jump to new representation;
            state_0 = this.stateBits;
        }
        if (LLVMTypes.isNativePointer(arg0Value)) {
            LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
            if (!(isAutoDerefHandle(arg0Value_))) {
                // The bit is stored before the load runs, so later non-handle native pointers stay
                // on the fast path even if this particular read throws.
                this.stateBits = state_0 = state_0 | 0b10 /* add-active doDoubleNative(LLVMNativePointer) */;
                return doDoubleNative(arg0Value_);
            } else if ((isAutoDerefHandle(arg0Value_))) {
                // insert adopts the new child under this node. The null check enforces that the
                // child is never null, because the fast path treats a null field as not yet
                // initialized.
                LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = (this.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
                Objects.requireNonNull(doubleDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the child's construction before its store into the field.
                // Another thread that sees the field as non-null therefore sees a fully built
                // node.
                VarHandle.storeStoreFence();
                this.doubleDerefHandleGetReceiver = doubleDerefHandle_getReceiver__;
                // A dispatched library is not bound to one receiver, unlike the per-object
                // libraries on the managed path; with limit 3 it specializes internally for up to
                // three receiver kinds.
                LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = (this.insert((MANAGED_READ_LIBRARY.createDispatched(3))));
                Objects.requireNonNull(doubleDerefHandle_nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.doubleDerefHandleNativeRead = doubleDerefHandle_nativeRead__;
                // The handle bit is set only after both fields are stored, matching the fast path,
                // which needs the bit and both non-null fields.
                this.stateBits = state_0 = state_0 | 0b100 /* add-active doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                return doDoubleDerefHandle(arg0Value_, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
            }
        }
        if (LLVMTypes.isManagedPointer(arg0Value)) {
            LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
            // Once the uncached managed path is active, caching is not tried again, and every
            // later managed specialization goes straight to the uncached block.
            if ((state_0 & 0b10000) == 0 /* does-not-have doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // Retry loop for the lock-free cache update. It repeats only when the
                // compare-and-set below loses a race.
                for (;;) {
                    int doubleManaged0_cacheCount = 0;
                    // A volatile read, so entries added by other threads are visible before this
                    // thread decides whether to add one.
                    DoubleManaged0Data s1_ = DOUBLE_MANAGED0_CACHE_UPDATER.getVolatile(this);
                    DoubleManaged0Data s1_original = s1_;
                    // Counts the entries whose library rejects the object, and stops at the first
                    // entry that accepts it so that entry is reused.
                    while (s1_ != null) {
                        if ((s1_.nativeRead.accepts(arg0Value_.getObject()))) {
                            break;
                        }
                        doubleManaged0_cacheCount++;
                        s1_ = s1_.next;
                    }
                    // A new entry is added only when no entry accepts the object and fewer than
                    // three exist. Example: with entries for three receiver kinds, a fourth kind
                    // leaves the count at 3. Nothing is added, s1_ stays null, and control reaches
                    // the uncached block below.
                    if (s1_ == null && doubleManaged0_cacheCount < 3) {
                        // The new entry points at the old head, so entries are prepended and no
                        // existing entry is modified.
                        s1_ = this.insert(new DoubleManaged0Data(s1_original));
                        // This library is created for this particular object. Later objects reuse
                        // it only when its accepts test passes for them.
                        LLVMManagedReadLibrary nativeRead__ = s1_.insert((MANAGED_READ_LIBRARY.create(arg0Value_.getObject())));
                        Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.nativeRead = nativeRead__;
                        // The new head is published only if no other thread replaced the head
                        // since the read. On failure the loop reads the list again and recounts,
                        // and the unpublished entry is discarded.
                        if (!DOUBLE_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                            continue ;
                        }
                        this.stateBits = state_0 = state_0 | 0b1000 /* add-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    }
                    // s1_ is non-null here either because an existing entry accepted the object or
                    // because a new one was just published.
                    if (s1_ != null) {
                        return doDoubleManaged(arg0Value_, s1_.nativeRead);
                    }
                    // Reached when the cache is full and no entry accepts the object.
                    break;
                }
            }
            {
                // Switches managed pointers to an uncached library that is looked up for each
                // object, with this node set as the encapsulating node just as in the boundary
                // helpers.
                LLVMManagedReadLibrary managedRead__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    managedRead__ = MANAGED_READ_LIBRARY.getUncached(arg0Value_.getObject());
                    // Dropping the list and clearing bit 0b1000 while setting 0b10000 makes the
                    // two managed bits exclusive, so the fast path goes directly to the uncached
                    // boundary.
                    this.doubleManaged0_cache = null;
                    // The mask clears only bit 0b1000. Example: state 0b01010 masked gives
                    // 0b00010, and adding 0b10000 yields 0b10010, which keeps the native bit.
                    state_0 = state_0 & 0xfffffff7 /* remove-inactive doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    this.stateBits = state_0 = state_0 | 0b10000 /* add-active doDoubleManaged(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    return doDoubleManaged(arg0Value_, managedRead__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // The value is neither kind of pointer. The address child is passed along with the value
        // so the exception identifies the operand.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, arg0Value);
    }

    /**
     * Presets the node for ahead-of-time compilation. It enables the native and handle paths,
     * creates the handle children and prepares them recursively, then sets marker bit 0b1. The
     * managed bits are left unset, so a managed pointer in preset compiled code deoptimizes. The
     * assertion requires the AST lock whenever the node can be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert (!(isAdoptable()) || (((ReentrantLock) this.getLock()).isHeldByCurrentThread())) : "During prepare AST lock must be held.";
        // Preparing again is a no-op once the marker is set.
        if ((stateBits & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleLoadNode) */) {
            return;
        }
        this.stateBits = stateBits | 0b10 /* add-active doDoubleNative(LLVMNativePointer) */;
        LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = (this.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
        Objects.requireNonNull(doubleDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.doubleDerefHandleGetReceiver = doubleDerefHandle_getReceiver__;
        LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = (this.insert((MANAGED_READ_LIBRARY.createDispatched(3))));
        Objects.requireNonNull(doubleDerefHandle_nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.doubleDerefHandleNativeRead = doubleDerefHandle_nativeRead__;
        // The receiver node must implement GenerateAOT.Provider, as the unchecked cast requires,
        // while the library is prepared only when it implements that interface.
        assert (NodeUtil.assertRecursion(this.doubleDerefHandleGetReceiver, 1));
        ((GenerateAOT.Provider) this.doubleDerefHandleGetReceiver).prepareForAOT(language, root);
        if (this.doubleDerefHandleNativeRead instanceof GenerateAOT.Provider) {
            assert (NodeUtil.assertRecursion(this.doubleDerefHandleNativeRead, 1));
            ((GenerateAOT.Provider) this.doubleDerefHandleNativeRead).prepareForAOT(language, root);
        }
        // The handle bit and then the marker are set last, after both children exist, so the
        // preset fast path finds non-null fields.
        this.stateBits = stateBits | 0b100 /* add-active doDoubleDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
        int state_0 = this.stateBits;
        state_0 = state_0 | 0b1 /* add-active AOT_prepared(LLVMDoubleLoadNode) */;
        this.stateBits = state_0;
    }

    /**
     * Undoes prepareForAOT on the first interpreted call. It zeroes every bit and drops the handle
     * children, so they are recreated only if a handle is actually seen. It does nothing when the
     * marker is absent and leaves the managed cache list untouched.
     */
    private void resetAOT_() {
        int state_0 = stateBits;
        if ((state_0 & 0b1) == 0 /* is-not AOT_prepared(LLVMDoubleLoadNode) */) {
            return;
        }
        this.stateBits = 0;
        this.doubleDerefHandleGetReceiver = null;
        this.doubleDerefHandleNativeRead = null;
    }

    /**
     * Public factory in place of the private constructor; NeverDefault declares that the result is
     * never null.
     */
    @NeverDefault
    public static LLVMDoubleLoadNode create(LLVMExpressionNode address) {
        return new LLVMDoubleLoadNodeGen(address);
    }

    /**
     * One cached managed-read entry, holding a library instance and the link to the next, older
     * entry. DenyReplace stops node replacement from swapping it out, and as a child of this node
     * it adopts its library into the tree.
     */
    @DenyReplace
    @GeneratedBy(LLVMDoubleLoadNode.class)
    private static final class DoubleManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child DoubleManaged0Data next;
        /**
         * Set once, after construction but before the entry is published by compare-and-set, and
         * not written afterwards.
         */
        @Child LLVMManagedReadLibrary nativeRead;

        DoubleManaged0Data(DoubleManaged0Data next) {
            this.next = next;
        }
    }

    /**
     * Variant that loads from a pointer plus a long offset given on every call. It has no child
     * node, so all execution goes through the executeWithTarget methods, and it also provides a
     * shared uncached instance.
     */
    @GeneratedBy(LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.class)
    public static final class LLVMDoubleOffsetLoadNodeGen extends LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Separate accessor, because this class has its own doubleManaged0_cache field and its own
         * DoubleManaged0Data type.
         */
        static final InlineSupport.ReferenceField<DoubleManaged0Data> DOUBLE_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "doubleManaged0_cache", DoubleManaged0Data.class);
        /**
         * Stateless shared instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Uses the same bit layout as the outer node's stateBits.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        @Child private LLVMDerefHandleGetReceiverNode doubleDerefHandleGetReceiver;
        @Child private LLVMManagedReadLibrary doubleDerefHandleNativeRead;

        @Child @InlineSupport.UnsafeAccessedField private DoubleManaged0Data doubleManaged0_cache;

        /**
         * All state starts at zero, so the first call always specializes.
         */
        private LLVMDoubleOffsetLoadNodeGen() {
        }

        /**
         * Same dispatch order as the outer node, with the offset forwarded unchanged to every
         * path. The pointer is typed LLVMPointer but is still tested for its native or managed
         * form.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleOffsetLoadNode) */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b11110) != 0 /* is-active doDoubleNative(LLVMNativePointer, long) || doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active doDoubleNative(LLVMNativePointer, long) || doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if ((state_0 & 0b10) != 0 /* is-active doDoubleNative(LLVMNativePointer, long) */ && !(isAutoDerefHandle(arg0Value_))) {
                        return doDoubleNative(arg0Value_, arg1Value);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = this.doubleDerefHandleGetReceiver;
                        if (doubleDerefHandle_getReceiver__ != null) {
                            LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = this.doubleDerefHandleNativeRead;
                            if (doubleDerefHandle_nativeRead__ != null && (isAutoDerefHandle(arg0Value_))) {
                                return doDoubleDerefHandle(arg0Value_, arg1Value, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
                            }
                        }
                    }
                }
                // The managed branch walks this class's own list, capped at three entries by its
                // executeAndSpecialize.
                if ((state_0 & 0b11000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((state_0 & 0b1000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        for (DoubleManaged0Data s1_ = this.doubleManaged0_cache; s1_ != null; s1_ = s1_.next) {
                            if ((s1_.nativeRead.accepts(arg0Value_.getObject()))) {
                                return doDoubleManaged(arg0Value_, arg1Value, (s1_.nativeRead));
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        return doubleManagedBoundaryGeneric(state_0, arg0Value_, arg1Value);
                    }
                }
            }
            // No active path matched the value, so compiled code is invalidated before stateBits
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Boundary helper for the uncached managed path. It sets this node as the encapsulating
         * node and restores the previous one in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private Object doubleManagedBoundaryGeneric(int state_0, LLVMManagedPointer arg0Value, long arg1Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary managedRead__ = MANAGED_READ_LIBRARY.getUncached(arg0Value.getObject());
                return doDoubleManaged(arg0Value, arg1Value, managedRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Primitive-returning twin of executeWithTargetGeneric, with identical dispatch.
         */
        @Override
        @ExplodeLoop
        public double executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleOffsetLoadNode) */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b11110) != 0 /* is-active doDoubleNative(LLVMNativePointer, long) || doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active doDoubleNative(LLVMNativePointer, long) || doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if ((state_0 & 0b10) != 0 /* is-active doDoubleNative(LLVMNativePointer, long) */ && !(isAutoDerefHandle(arg0Value_))) {
                        return doDoubleNative(arg0Value_, arg1Value);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = this.doubleDerefHandleGetReceiver;
                        if (doubleDerefHandle_getReceiver__ != null) {
                            LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = this.doubleDerefHandleNativeRead;
                            if (doubleDerefHandle_nativeRead__ != null && (isAutoDerefHandle(arg0Value_))) {
                                return doDoubleDerefHandle(arg0Value_, arg1Value, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if ((state_0 & 0b1000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        for (DoubleManaged0Data s1_ = this.doubleManaged0_cache; s1_ != null; s1_ = s1_.next) {
                            if ((s1_.nativeRead.accepts(arg0Value_.getObject()))) {
                                return doDoubleManaged(arg0Value_, arg1Value, (s1_.nativeRead));
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        return doubleManagedBoundary(state_0, arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Double-returning boundary helper that keeps the result unboxed.
         */
        @CompilerDirectives.TruffleBoundary
        private double doubleManagedBoundary(int state_0, LLVMManagedPointer arg0Value, long arg1Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary managedRead__ = MANAGED_READ_LIBRARY.getUncached(arg0Value.getObject());
                return doDoubleManaged(arg0Value, arg1Value, managedRead__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Mirrors the outer node's slow path with the offset passed through to each load. It
         * differs in the error, which is built by a helper that names no child nodes, because this
         * node has none.
         */
        private double executeAndSpecialize(LLVMPointer arg0Value, long arg1Value) {
            int state_0 = stateBits;
            // Clears any AOT preset before specializing on a real value, then reads the state
            // again.
            if ((state_0 & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleOffsetLoadNode) */) {
                resetAOT_();
                // State 0 has been replaced. Jump to new representation;
                state_0 = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (!(isAutoDerefHandle(arg0Value_))) {
                    // Like the outer node, the bit is stored before the load runs.
                    this.stateBits = state_0 = state_0 | 0b10 /* add-active doDoubleNative(LLVMNativePointer, long) */;
                    return doDoubleNative(arg0Value_, arg1Value);
                } else if ((isAutoDerefHandle(arg0Value_))) {
                    LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = (this.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
                    Objects.requireNonNull(doubleDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.doubleDerefHandleGetReceiver = doubleDerefHandle_getReceiver__;
                    // Dispatched library with limit 3 for handle receivers, published after a
                    // store fence like the receiver node.
                    LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = (this.insert((MANAGED_READ_LIBRARY.createDispatched(3))));
                    Objects.requireNonNull(doubleDerefHandle_nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.doubleDerefHandleNativeRead = doubleDerefHandle_nativeRead__;
                    this.stateBits = state_0 = state_0 | 0b100 /* add-active doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    return doDoubleDerefHandle(arg0Value_, arg1Value, doubleDerefHandle_getReceiver__, doubleDerefHandle_nativeRead__);
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                // Caching stops once the uncached managed bit is set.
                if ((state_0 & 0b10000) == 0 /* does-not-have doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                    for (;;) {
                        int doubleManaged0_cacheCount = 0;
                        DoubleManaged0Data s1_ = DOUBLE_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        DoubleManaged0Data s1_original = s1_;
                        while (s1_ != null) {
                            if ((s1_.nativeRead.accepts(arg0Value_.getObject()))) {
                                break;
                            }
                            doubleManaged0_cacheCount++;
                            s1_ = s1_.next;
                        }
                        // Adds an entry only when none accepts the object and the list holds fewer
                        // than three; a full list falls through to the uncached block.
                        if (s1_ == null && doubleManaged0_cacheCount < 3) {
                            s1_ = this.insert(new DoubleManaged0Data(s1_original));
                            LLVMManagedReadLibrary nativeRead__ = s1_.insert((MANAGED_READ_LIBRARY.create(arg0Value_.getObject())));
                            Objects.requireNonNull(nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.nativeRead = nativeRead__;
                            // On a lost race the loop reads the head again, and the new entry is
                            // discarded.
                            if (!DOUBLE_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue ;
                            }
                            this.stateBits = state_0 = state_0 | 0b1000 /* add-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        }
                        if (s1_ != null) {
                            return doDoubleManaged(arg0Value_, arg1Value, s1_.nativeRead);
                        }
                        break;
                    }
                }
                {
                    LLVMManagedReadLibrary managedRead__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        managedRead__ = MANAGED_READ_LIBRARY.getUncached(arg0Value_.getObject());
                        // Drops the cache and makes the uncached managed bit the only managed bit,
                        // exactly as in the outer node.
                        this.doubleManaged0_cache = null;
                        state_0 = state_0 & 0xfffffff7 /* remove-inactive doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        this.stateBits = state_0 = state_0 | 0b10000 /* add-active doDoubleManaged(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        return doDoubleManaged(arg0Value_, arg1Value, managedRead__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The value is neither a native nor a managed pointer, so both operands are reported.
            throw newUnsupportedSpecializationException(this, arg0Value, arg1Value);
        }

        /**
         * Same preparation as the outer node: the native and handle paths are preset with their
         * children prepared, then the marker is set. Managed paths are left for real values.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!(isAdoptable()) || (((ReentrantLock) this.getLock()).isHeldByCurrentThread())) : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active AOT_prepared(LLVMDoubleOffsetLoadNode) */) {
                return;
            }
            this.stateBits = stateBits | 0b10 /* add-active doDoubleNative(LLVMNativePointer, long) */;
            LLVMDerefHandleGetReceiverNode doubleDerefHandle_getReceiver__ = (this.insert((LLVMDerefHandleGetReceiverNodeGen.create())));
            Objects.requireNonNull(doubleDerefHandle_getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.doubleDerefHandleGetReceiver = doubleDerefHandle_getReceiver__;
            LLVMManagedReadLibrary doubleDerefHandle_nativeRead__ = (this.insert((MANAGED_READ_LIBRARY.createDispatched(3))));
            Objects.requireNonNull(doubleDerefHandle_nativeRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.doubleDerefHandleNativeRead = doubleDerefHandle_nativeRead__;
            assert (NodeUtil.assertRecursion(this.doubleDerefHandleGetReceiver, 1));
            ((GenerateAOT.Provider) this.doubleDerefHandleGetReceiver).prepareForAOT(language, root);
            if (this.doubleDerefHandleNativeRead instanceof GenerateAOT.Provider) {
                assert (NodeUtil.assertRecursion(this.doubleDerefHandleNativeRead, 1));
                ((GenerateAOT.Provider) this.doubleDerefHandleNativeRead).prepareForAOT(language, root);
            }
            // The handle bit and marker come last, after both children are stored.
            this.stateBits = stateBits | 0b100 /* add-active doDoubleDerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
            int state_0 = this.stateBits;
            state_0 = state_0 | 0b1 /* add-active AOT_prepared(LLVMDoubleOffsetLoadNode) */;
            this.stateBits = state_0;
        }

        /**
         * Clears all bits and the handle children on the first interpreted call after preparation,
         * and does nothing otherwise.
         */
        private void resetAOT_() {
            int state_0 = stateBits;
            if ((state_0 & 0b1) == 0 /* is-not AOT_prepared(LLVMDoubleOffsetLoadNode) */) {
                return;
            }
            this.stateBits = 0;
            this.doubleDerefHandleGetReceiver = null;
            this.doubleDerefHandleNativeRead = null;
        }

        /**
         * The boundary keeps exception construction out of compiled code. A null node array is
         * passed because this node has no children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0Value, long arg1Value) {
            return new UnsupportedSpecializationException(node, null, arg0Value, arg1Value);
        }

        /**
         * Returns a fresh cached node with zero state.
         */
        @NeverDefault
        public static LLVMDoubleOffsetLoadNode create() {
            return new LLVMDoubleOffsetLoadNodeGen();
        }

        /**
         * Returns the shared stateless instance, for callers that have no adopted node.
         */
        @NeverDefault
        public static LLVMDoubleOffsetLoadNode getUncached() {
            return UNCACHED;
        }

        @DenyReplace
        @GeneratedBy(LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.class)
        private static final class DoubleManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child DoubleManaged0Data next;
            @Child LLVMManagedReadLibrary nativeRead;

            DoubleManaged0Data(DoubleManaged0Data next) {
                this.next = next;
            }
        }

        /**
         * Stateless variant that repeats the full type dispatch on every call and uses uncached
         * receiver and library instances, so it has no bits or caches. As an UnadoptableNode it is
         * not inserted into a tree, which lets one instance be shared.
         */
        @DenyReplace
        @GeneratedBy(LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.class)
        private static final class Uncached extends LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode implements UnadoptableNode {

            /**
             * The whole method sits behind a boundary, so compiled callers make an ordinary call;
             * the result is boxed as Object.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer arg0Value, long arg1Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!(isAutoDerefHandle(arg0Value_))) {
                        return doDoubleNative(arg0Value_, arg1Value);
                    } else if ((isAutoDerefHandle(arg0Value_))) {
                        // The handle path uses the library's uncached instance that is not bound
                        // to a receiver, together with the uncached receiver node.
                        return doDoubleDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // Every managed read looks up an uncached library for the pointer's object.
                    return doDoubleManaged(arg0Value_, arg1Value, MANAGED_READ_LIBRARY.getUncached(arg0Value_.getObject()));
                }
                // Values that are neither native nor managed pointers raise the same error as the
                // cached node.
                throw newUnsupportedSpecializationException(this, arg0Value, arg1Value);
            }

            /**
             * Primitive-returning twin of the method above, with identical dispatch and error.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public double executeWithTarget(LLVMPointer arg0Value, long arg1Value) {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (!(isAutoDerefHandle(arg0Value_))) {
                        return doDoubleNative(arg0Value_, arg1Value);
                    } else if ((isAutoDerefHandle(arg0Value_))) {
                        return doDoubleDerefHandle(arg0Value_, arg1Value, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    return doDoubleManaged(arg0Value_, arg1Value, MANAGED_READ_LIBRARY.getUncached(arg0Value_.getObject()));
                }
                throw newUnsupportedSpecializationException(this, arg0Value, arg1Value);
            }
        }
    }
}
