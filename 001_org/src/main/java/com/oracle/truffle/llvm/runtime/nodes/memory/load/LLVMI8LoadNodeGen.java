/*
 * Reads one byte through an LLVM pointer by choosing, per call site, among three cases: a native
 * pointer that `isAutoDerefHandle` rejects goes to `doI8Native`, a native pointer it accepts goes
 * to `doI8DerefHandle`, and a managed pointer goes to `doI8Managed`. A bit set in `state_` records
 * which cases have been seen. Each execute method tests those bits first and only calls the
 * matching case. Any miss deoptimizes into `executeAndSpecialize`, which adds the bit for the case
 * it picks and creates whatever cached helpers that case needs. The outer node evaluates an
 * address child, while the nested offset node takes a pointer and an offset directly and also
 * offers a stateless uncached instance.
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
 * Node whose address comes from the `address_` child; the four execute methods share one dispatch
 * shape and differ only in where the address comes from and in whether the byte is boxed.
 */
@GeneratedBy(LLVMI8LoadNode.class)
public final class LLVMI8LoadNodeGen extends LLVMI8LoadNode implements GenerateAOT.Provider {

    /**
     * Atomic accessor for `i8Managed0_cache`, so `executeAndSpecialize` can compare-and-set the
     * list head and retry when another thread prepended first.
     */
    static final InlineSupport.ReferenceField<I8Managed0Data> I8MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i8Managed0_cache", I8Managed0Data.class);
    /**
     * One factory shared by both node classes; the nested class reaches it through the outer
     * class, both qualified and unqualified.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Evaluated once per `executeGeneric` or `executeI8` call; it is also named as the failing
     * child when no case fits.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Bit 0 marks AOT preparation, bit 1 the plain native case, bit 2 the deref-handle case, bit 3
     * the cached managed case and bit 4 the uncached managed fallback; zero means nothing has run
     * yet.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Set together with `i8DerefHandle_nativeRead_` before bit 2 is published, and both are nulled
     * by `resetAOT_`, which is why the fast paths null-check them.
     */
    @Child private LLVMDerefHandleGetReceiverNode i8DerefHandle_getReceiver_;
    @Child private LLVMManagedReadLibrary i8DerefHandle_nativeRead_;
    /**
     * Newest-first linked list of at most three managed-read libraries, each accepting a different
     * receiver; it is nulled once the fallback takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private I8Managed0Data i8Managed0_cache;

    /**
     * Only the `create` factory calls this; `state_` starts at zero, so the first execution always
     * goes through `executeAndSpecialize`.
     */
    private LLVMI8LoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    @ExplodeLoop
    @Override
    public Object executeWithTargetGeneric(Object addressValue) {
        int state_ = this.state_;
        // An AOT-prepared node respecializes on every interpreted call, so the first real
        // execution drops the ahead-of-time state and rebuilds it from actual inputs.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
            return executeAndSpecialize(addressValue);
        }
        // Masks bits 1 to 4; with `state_` at zero no case is active and control goes straight to
        // respecialization at the end.
        if ((state_ & 0b11110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state_ & 0b110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                // The native case is taken only when the pointer is not a deref handle. If bits 1
                // and 2 are both set, a handle falls through to the next test.
                if ((state_ & 0b010) != 0 /* is-active doI8Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doI8Native(nativeAddress__);
                }
                if ((state_ & 0b100) != 0 /* is-active doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i8DerefHandle_getReceiver_;
                    // Fields are read once into locals; a null means the deref-handle helpers are
                    // not published or were reset, so the call falls through to respecialization.
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i8DerefHandle_nativeRead_;
                        // The handle test is repeated here because bit 2 can be active while bit 1
                        // is not, so this path cannot rely on the previous check.
                        if (nativeRead__ != null && isAutoDerefHandle(nativeAddress__)) {
                            return doI8DerefHandle(nativeAddress__, getReceiver__, nativeRead__);
                        }
                    }
                }
            }
            if ((state_ & 0b11000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Returns through the first entry whose library accepts the pointer's object;
                    // when no entry matches, only the fallback bit can still handle the pointer.
                    I8Managed0Data s1_ = this.i8Managed0_cache;
                    while (s1_ != null) {
                        if (s1_.nativeRead_.accepts(managedAddress__.getObject())) {
                            return doI8Managed(managedAddress__, s1_.nativeRead_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                // Once bit 4 is set the cache is no longer consulted by `executeAndSpecialize`,
                // and every managed read uses a fresh uncached library.
                if ((state_ & 0b10000) != 0 /* is-active fallback doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return i8Managed1BoundaryGeneric(state_, managedAddress__);
                }
            }
        }
        // Reached for an unseen pointer kind or an unmatched receiver. For example, with `state_`
        // at 0b01010 a deref-handle pointer lands here, and specialization raises it to 0b01110.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Kept behind a boundary so the uncached lookup is not compiled in. The node is installed as
     * the encapsulating node while the read runs, and the previous node is restored in `finally`
     * even if the read throws; `fallbackState` is not read.
     */
    @CompilerDirectives.TruffleBoundary
    private Object i8Managed1BoundaryGeneric(int fallbackState, LLVMManagedPointer managedAddress__) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
            return doI8Managed(managedAddress__, newNativeRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Same dispatch as `executeWithTargetGeneric`, but the byte is returned unboxed for callers
     * that want a primitive.
     */
    @ExplodeLoop
    @Override
    public byte executeWithTarget(Object addressValue) {
        int state_ = this.state_;
        // `executeAndSpecialize` already returns a byte, so no conversion is needed on this path.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_ & 0b11110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state_ & 0b110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                if ((state_ & 0b010) != 0 /* is-active doI8Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doI8Native(nativeAddress__);
                }
                if ((state_ & 0b100) != 0 /* is-active doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i8DerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i8DerefHandle_nativeRead_;
                        if (nativeRead__ != null && isAutoDerefHandle(nativeAddress__)) {
                            return doI8DerefHandle(nativeAddress__, getReceiver__, nativeRead__);
                        }
                    }
                }
            }
            if ((state_ & 0b11000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I8Managed0Data s1_ = this.i8Managed0_cache;
                    while (s1_ != null) {
                        if (s1_.nativeRead_.accepts(managedAddress__.getObject())) {
                            return doI8Managed(managedAddress__, s1_.nativeRead_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active fallback doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // Each execute variant has its own boundary helper so the return type matches
                    // without boxing.
                    return i8Managed1BoundaryByte(state_, managedAddress__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Byte-returning twin of `i8Managed1BoundaryGeneric`, with the same encapsulating-node save
     * and restore.
     */
    @CompilerDirectives.TruffleBoundary
    private byte i8Managed1BoundaryByte(int fallbackState, LLVMManagedPointer managedAddress__) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
            return doI8Managed(managedAddress__, newNativeRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Evaluates the address child and then runs the same case selection as
     * `executeWithTargetGeneric`, boxing the loaded byte.
     */
    @ExplodeLoop
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state_;
        // The child runs before the AOT check, so it is evaluated exactly once whichever path
        // follows, and its value is handed on rather than recomputed.
        Object addressValue = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_ & 0b11110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state_ & 0b110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                if ((state_ & 0b010) != 0 /* is-active doI8Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doI8Native(nativeAddress__);
                }
                if ((state_ & 0b100) != 0 /* is-active doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i8DerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i8DerefHandle_nativeRead_;
                        if (nativeRead__ != null && isAutoDerefHandle(nativeAddress__)) {
                            return doI8DerefHandle(nativeAddress__, getReceiver__, nativeRead__);
                        }
                    }
                }
            }
            if ((state_ & 0b11000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I8Managed0Data s1_ = this.i8Managed0_cache;
                    while (s1_ != null) {
                        if (s1_.nativeRead_.accepts(managedAddress__.getObject())) {
                            return doI8Managed(managedAddress__, s1_.nativeRead_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active fallback doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return i8Managed1BoundaryFrame(state_, managedAddress__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Frame-variant copy of the boundary fallback; it performs the uncached lookup and the read
     * with this node set as encapsulating node.
     */
    @CompilerDirectives.TruffleBoundary
    private Object i8Managed1BoundaryFrame(int fallbackState, LLVMManagedPointer managedAddress__) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
            return doI8Managed(managedAddress__, newNativeRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Primitive-returning frame entry point; it selects the case exactly like `executeGeneric`,
     * but without boxing.
     */
    @ExplodeLoop
    @Override
    public byte executeI8(VirtualFrame frameValue) {
        int state_ = this.state_;
        // Evaluated once up front for the same reason as in `executeGeneric`: respecialization
        // needs the value and must not re-run the child.
        Object addressValue = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state_ & 0b11110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state_ & 0b110) != 0 /* is-active doI8Native(LLVMNativePointer) || doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                if ((state_ & 0b010) != 0 /* is-active doI8Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doI8Native(nativeAddress__);
                }
                if ((state_ & 0b100) != 0 /* is-active doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.i8DerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead__ = this.i8DerefHandle_nativeRead_;
                        if (nativeRead__ != null && isAutoDerefHandle(nativeAddress__)) {
                            return doI8DerefHandle(nativeAddress__, getReceiver__, nativeRead__);
                        }
                    }
                }
            }
            if ((state_ & 0b11000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state_ & 0b1000) != 0 /* is-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    I8Managed0Data s1_ = this.i8Managed0_cache;
                    while (s1_ != null) {
                        if (s1_.nativeRead_.accepts(managedAddress__.getObject())) {
                            return doI8Managed(managedAddress__, s1_.nativeRead_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active fallback doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    return i8Managed1BoundaryI8(state_, managedAddress__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Byte-returning boundary fallback used by `executeI8`.
     */
    @CompilerDirectives.TruffleBoundary
    private byte i8Managed1BoundaryI8(int fallbackState, LLVMManagedPointer managedAddress__) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
            return doI8Managed(managedAddress__, newNativeRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Slow path that picks the case for `addressValue`, records it in `state_`, creates any cached
     * helpers and then performs the read. Native pointers are tried before managed ones, and plain
     * native before deref handles, matching the fast-path order.
     */
    private byte executeAndSpecialize(Object addressValue) {
        int state_ = this.state_;
        // AOT state is discarded before anything else, so the bits added below describe only cases
        // seen at run time.
        if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
            resetAOT_();
            state_ = this.state_;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress_ = LLVMTypes.asNativePointer(addressValue);
            if (!isAutoDerefHandle(nativeAddress_)) {
                // Only the state bit is needed because this case uses no cached helper.
                this.state_ = state_ = state_ | 0b010/* add-active doI8Native(LLVMNativePointer) */;
                return doI8Native(nativeAddress_);
            }
            // This test is the negation of the previous one; together they cover every native
            // pointer.
            if (isAutoDerefHandle(nativeAddress_)) {
                // The child is inserted and null-checked, and a store-store fence is placed before
                // the field write. A thread that later sees the field therefore sees a fully built
                // node.
                LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i8DerefHandle_getReceiver_ = getReceiver__;
                // A dispatched library that can specialize to up to three receiver kinds itself,
                // rather than one library per receiver as in the managed cache.
                LLVMManagedReadLibrary nativeRead_ = this.insert((MANAGED_READ_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(nativeRead_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i8DerefHandle_nativeRead_ = nativeRead_;
                // Written after both helper fields, so a fast path that sees bit 2 finds non-null
                // helpers unless `resetAOT_` has run since.
                this.state_ = state_ = state_ | 0b100/* add-active doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                return doI8DerefHandle(nativeAddress_, getReceiver__, nativeRead_);
            }
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress_ = LLVMTypes.asManagedPointer(addressValue);
            // Once the uncached fallback is active, the cache is never rebuilt; control skips to
            // the fallback below.
            if ((state_ & 0b10000) == 0 /* is-not-active fallback doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // Retry loop: each pass rereads the list head and repeats the search, ending only
                // by return or break.
                while (true) {
                    int count0_ = 0;
                    // Volatile read, so the head compared in `compareAndSet` below is the same one
                    // walked here.
                    I8Managed0Data s1_ = I8MANAGED0_CACHE_UPDATER.getVolatile(this);
                    I8Managed0Data original_i8Managed0_cache = s1_;
                    // Stops at the first entry whose library accepts the object; `count0_` counts
                    // the entries passed without a match.
                    while (s1_ != null) {
                        if (s1_.nativeRead_.accepts((managedAddress_.getObject()))) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count0_++;
                    }
                    // Adds an entry only if nothing matched and fewer than three exist. With
                    // entries for receivers A and B, receiver C walks two (`count0_` = 2) and gets
                    // a third; receiver D then walks three, and no entry is added.
                    if (s1_ == null && count0_ < (3)) {
                        // The new entry's `next_` is the old head, so it is prepended and the
                        // existing entries stay reachable.
                        s1_ = this.insert(new I8Managed0Data(original_i8Managed0_cache));
                        // A library specialized for this object's receiver, inserted under the
                        // entry so it becomes part of the node tree.
                        LLVMManagedReadLibrary newNativeRead = s1_.insert((MANAGED_READ_LIBRARY.create((managedAddress_.getObject()))));
                        Objects.requireNonNull(newNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.nativeRead_ = newNativeRead;
                        // Fails if another thread replaced the head since the volatile read; the
                        // new entry is dropped and the search reruns against the new list.
                        if (!I8MANAGED0_CACHE_UPDATER.compareAndSet(this, original_i8Managed0_cache, s1_)) {
                            /* Retry */
                            continue;
                        }
                        // Set only after the compare-and-set succeeds, so a fast path that sees
                        // bit 3 always finds the published entry.
                        this.state_ = state_ = state_ | 0b1000/* add-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    }
                    // Non-null here means either an existing match or the entry just inserted.
                    if (s1_ != null) {
                        return doI8Managed(managedAddress_, s1_.nativeRead_);
                    }
                    // Reached only when the list is full without a match, which drops through to
                    // the uncached fallback.
                    break;
                }
            }
            // Fallback: an uncached library is fetched for this object, with this node set as
            // encapsulating node during the lookup and the read.
            LLVMManagedReadLibrary newNativeRead = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress_.getObject());
                // The cached list and bit 3 are dropped together with setting bit 4. State goes
                // from, say, 0b01010 to 0b10010 in a single write.
                this.i8Managed0_cache = null;
                state_ = state_ & ~0b1000/* remove-active doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                this.state_ = state_ = state_ | 0b10000/* add-active fallback doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                return doI8Managed(managedAddress_, newNativeRead);
            } finally {
                encapsulating.set(prev);
            }
        }
        // Raised when the address is neither a native nor a managed pointer; `state_` is left
        // unchanged in that case.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
    }

    /**
     * Fills in helpers for the native and deref-handle cases ahead of time and marks bits 1, 2 and
     * 0. Managed cases stay inactive until a real call reaches `executeAndSpecialize`.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Preparation mutates children without atomics, so an adoptable node requires the caller
        // to hold the AST lock.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Repeated calls are no-ops once bit 0 is set.
        if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
            return;
        }
        this.state_ = this.state_ | 0b10/* add-active doI8Native(LLVMNativePointer) */;
        LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.i8DerefHandle_getReceiver_ = getReceiver__;
        LLVMManagedReadLibrary nativeRead_ = this.insert((MANAGED_READ_LIBRARY.createDispatched(3)));
        Objects.requireNonNull(nativeRead_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.i8DerefHandle_nativeRead_ = nativeRead_;
        // Guards against preparation recursing into itself through the child's own
        // `prepareForAOT`.
        assert NodeUtil.assertRecursion(this.i8DerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.i8DerefHandle_getReceiver_).prepareForAOT(language, root);
        // The dispatched library may not support AOT preparation, so it is prepared only when it
        // implements the provider interface.
        if (this.i8DerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.i8DerefHandle_nativeRead_, 1);
            ((GenerateAOT.Provider) this.i8DerefHandle_nativeRead_).prepareForAOT(language, root);
        }
        this.state_ = this.state_ | 0b100/* add-active doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
        // Set last, so a partly prepared node never looks prepared.
        this.state_ = this.state_ | 0b1/* add-active prepareForAOT */;
    }

    /**
     * Undoes `prepareForAOT` by zeroing every state bit and dropping both deref-handle helpers; it
     * does nothing unless bit 0 is set.
     */
    private void resetAOT_() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0 /* is-not-active prepareForAOT */) {
            return;
        }
        this.state_ = 0 /* remove-active doI8Native(LLVMNativePointer), doI8DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary), doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary), doI8Managed(LLVMManagedPointer, LLVMManagedReadLibrary), prepareForAOT */;
        this.i8DerefHandle_getReceiver_ = null;
        this.i8DerefHandle_nativeRead_ = null;
    }

    /**
     * The only way to build the outer node; a fresh instance starts with empty state.
     */
    @NeverDefault
    public static LLVMI8LoadNode create(LLVMExpressionNode address) {
        return new LLVMI8LoadNodeGen(address);
    }

    @GeneratedBy(LLVMI8LoadNode.class)
    @DenyReplace
    private static final class I8Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the list.
         */
        @Node.Child I8Managed0Data next_;
        /**
         * Assigned just after construction and before the entry is published through
         * compare-and-set.
         */
        @Node.Child LLVMManagedReadLibrary nativeRead_;

        I8Managed0Data(I8Managed0Data next_) {
            this.next_ = next_;
        }
    }

    /**
     * Offset variant: the caller supplies the pointer and offset, so there is no child to
     * evaluate. The same five-bit state layout and three-entry managed cache are used, and the
     * offset is passed through to each case.
     */
    @GeneratedBy(LLVMI8LoadNode.LLVMI8OffsetLoadNode.class)
    public static final class LLVMI8OffsetLoadNodeGen extends LLVMI8LoadNode.LLVMI8OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Separate accessor because this class has its own `i8Managed0_cache` field and its own
         * data type.
         */
        static final InlineSupport.ReferenceField<I8Managed0Data> I8MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i8Managed0_cache", I8Managed0Data.class);
        /**
         * Shared stateless instance handed out by `getUncached`.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as the outer node's `state_`: bit 0 AOT, 1 native, 2 deref handle, 3
         * cached managed, 4 fallback.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Child private LLVMDerefHandleGetReceiverNode i8DerefHandle_getReceiver_;
        @Child private LLVMManagedReadLibrary i8DerefHandle_nativeRead_;
        /**
         * Newest-first list of at most three managed-read libraries, nulled when the fallback is
         * chosen.
         */
        @Child @InlineSupport.UnsafeAccessedField private I8Managed0Data i8Managed0_cache;

        /**
         * Takes no arguments since pointer and offset arrive with each call.
         */
        private LLVMI8OffsetLoadNodeGen() {
        }

        /**
         * Same ordered checks as the outer node, with `offsetValue` forwarded unchanged to
         * whichever case runs.
         */
        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(addressValue, offsetValue);
            }
            if ((state_ & 0b11110) != 0 /* is-active doI8Native(LLVMPointer, long) || doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state_ & 0b110) != 0 /* is-active doI8Native(LLVMPointer, long) || doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                    // A deref handle skips this case even when bit 1 is set and is tried against
                    // bit 2 next.
                    if ((state_ & 0b010) != 0 /* is-active doI8Native(LLVMPointer, long) */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doI8Native(nativeAddress__, offsetValue);
                    }
                    if ((state_ & 0b100) != 0 /* is-active doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.i8DerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedReadLibrary nativeRead__ = this.i8DerefHandle_nativeRead_;
                            if (nativeRead__ != null && isAutoDerefHandle(nativeAddress__)) {
                                return doI8DerefHandle(nativeAddress__, offsetValue, getReceiver__, nativeRead__);
                            }
                        }
                    }
                }
                if ((state_ & 0b11000) != 0 /* is-active doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0b1000) != 0 /* is-active doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        I8Managed0Data s1_ = this.i8Managed0_cache;
                        while (s1_ != null) {
                            // Entries are tried newest first; the first library that accepts the
                            // object performs the read.
                            if (s1_.nativeRead_.accepts(managedAddress__.getObject())) {
                                return doI8Managed(managedAddress__, offsetValue, s1_.nativeRead_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state_ & 0b10000) != 0 /* is-active fallback doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        return i8Managed1BoundaryGeneric(state_, managedAddress__, offsetValue);
                    }
                }
            }
            // No active case fits this pointer, so the compiled code is invalidated and the call
            // respecializes with both arguments.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue, offsetValue);
        }

        /**
         * Uncached managed read behind a boundary, with this node installed as encapsulating node
         * and restored in `finally`.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i8Managed1BoundaryGeneric(int fallbackState, LLVMManagedPointer managedAddress__, long offsetValue) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
                return doI8Managed(managedAddress__, offsetValue, newNativeRead);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Primitive-returning counterpart of `executeWithTargetGeneric` for the offset node.
         */
        @ExplodeLoop
        @Override
        public byte executeWithTarget(LLVMPointer addressValue, long offsetValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(addressValue, offsetValue);
            }
            if ((state_ & 0b11110) != 0 /* is-active doI8Native(LLVMPointer, long) || doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state_ & 0b110) != 0 /* is-active doI8Native(LLVMPointer, long) || doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_ & 0b010) != 0 /* is-active doI8Native(LLVMPointer, long) */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doI8Native(nativeAddress__, offsetValue);
                    }
                    if ((state_ & 0b100) != 0 /* is-active doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.i8DerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedReadLibrary nativeRead__ = this.i8DerefHandle_nativeRead_;
                            if (nativeRead__ != null && isAutoDerefHandle(nativeAddress__)) {
                                return doI8DerefHandle(nativeAddress__, offsetValue, getReceiver__, nativeRead__);
                            }
                        }
                    }
                }
                if ((state_ & 0b11000) != 0 /* is-active doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_ & 0b1000) != 0 /* is-active doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        I8Managed0Data s1_ = this.i8Managed0_cache;
                        while (s1_ != null) {
                            if (s1_.nativeRead_.accepts(managedAddress__.getObject())) {
                                return doI8Managed(managedAddress__, offsetValue, s1_.nativeRead_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state_ & 0b10000) != 0 /* is-active fallback doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        return i8Managed1BoundaryByte(state_, managedAddress__, offsetValue);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue, offsetValue);
        }

        /**
         * Byte-returning boundary fallback; `fallbackState` is not read here either.
         */
        @CompilerDirectives.TruffleBoundary
        private byte i8Managed1BoundaryByte(int fallbackState, LLVMManagedPointer managedAddress__, long offsetValue) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
                return doI8Managed(managedAddress__, offsetValue, newNativeRead);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Same selection and state updates as the outer `executeAndSpecialize`, passing
         * `offsetValue` to each case.
         */
        private byte executeAndSpecialize(LLVMPointer addressValue, long offsetValue) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT_();
                state_ = this.state_;
            }
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress_ = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(nativeAddress_)) {
                    this.state_ = state_ = state_ | 0b010/* add-active doI8Native(LLVMPointer, long) */;
                    return doI8Native(nativeAddress_, offsetValue);
                }
                if (isAutoDerefHandle(nativeAddress_)) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.i8DerefHandle_getReceiver_ = getReceiver__;
                    LLVMManagedReadLibrary nativeRead_ = this.insert((LLVMI8LoadNodeGen.MANAGED_READ_LIBRARY.createDispatched(3)));
                    Objects.requireNonNull(nativeRead_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.i8DerefHandle_nativeRead_ = nativeRead_;
                    this.state_ = state_ = state_ | 0b100/* add-active doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    return doI8DerefHandle(nativeAddress_, offsetValue, getReceiver__, nativeRead_);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress_ = LLVMTypes.asManagedPointer(addressValue);
                // Once the fallback is active, control skips the cache and goes to the uncached
                // lookup.
                if ((state_ & 0b10000) == 0 /* is-not-active fallback doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        I8Managed0Data s1_ = I8MANAGED0_CACHE_UPDATER.getVolatile(this);
                        I8Managed0Data original_i8Managed0_cache = s1_;
                        while (s1_ != null) {
                            if (s1_.nativeRead_.accepts((managedAddress_.getObject()))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count0_++;
                        }
                        // Same three-entry limit: a fourth distinct receiver finds `count0_` at 3
                        // and falls through to the fallback.
                        if (s1_ == null && count0_ < (3)) {
                            s1_ = this.insert(new I8Managed0Data(original_i8Managed0_cache));
                            LLVMManagedReadLibrary newNativeRead = s1_.insert((LLVMI8LoadNodeGen.MANAGED_READ_LIBRARY.create((managedAddress_.getObject()))));
                            Objects.requireNonNull(newNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.nativeRead_ = newNativeRead;
                            // On a lost race the new entry is discarded and the list is searched
                            // again from the fresh head.
                            if (!I8MANAGED0_CACHE_UPDATER.compareAndSet(this, original_i8Managed0_cache, s1_)) {
                                /* Retry */
                                continue;
                            }
                            this.state_ = state_ = state_ | 0b1000/* add-active doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        }
                        if (s1_ != null) {
                            return doI8Managed(managedAddress_, offsetValue, s1_.nativeRead_);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary newNativeRead = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    newNativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress_.getObject());
                    // Cache list and bit 3 are dropped while bit 4 is set, so later fast paths go
                    // straight to the boundary fallback.
                    this.i8Managed0_cache = null;
                    state_ = state_ & ~0b1000/* remove-active doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                    this.state_ = state_ = state_ | 0b10000/* add-active fallback doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                    return doI8Managed(managedAddress_, offsetValue, newNativeRead);
                } finally {
                    encapsulating.set(prev);
                }
            }
            // `null` stands for the child list because this node has no children; both arguments
            // are reported.
            throw new UnsupportedSpecializationException(this, null, addressValue, offsetValue);
        }

        /**
         * Mirrors the outer `prepareForAOT`: deref-handle helpers are built and prepared, and bits
         * 1, 2 and 0 are set, with bit 0 last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            this.state_ = this.state_ | 0b10/* add-active doI8Native(LLVMPointer, long) */;
            LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.i8DerefHandle_getReceiver_ = getReceiver__;
            LLVMManagedReadLibrary nativeRead_ = this.insert((LLVMI8LoadNodeGen.MANAGED_READ_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(nativeRead_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.i8DerefHandle_nativeRead_ = nativeRead_;
            assert NodeUtil.assertRecursion(this.i8DerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) this.i8DerefHandle_getReceiver_).prepareForAOT(language, root);
            if (this.i8DerefHandle_nativeRead_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.i8DerefHandle_nativeRead_, 1);
                ((GenerateAOT.Provider) this.i8DerefHandle_nativeRead_).prepareForAOT(language, root);
            }
            this.state_ = this.state_ | 0b100/* add-active doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
            this.state_ = this.state_ | 0b1/* add-active prepareForAOT */;
        }

        /**
         * Clears all bits and both deref-handle helpers, but only when bit 0 marks the node as
         * prepared.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            this.state_ = 0 /* remove-active doI8Native(LLVMPointer, long), doI8DerefHandle(LLVMPointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary), doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary), doI8Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary), prepareForAOT */;
            this.i8DerefHandle_getReceiver_ = null;
            this.i8DerefHandle_nativeRead_ = null;
        }

        /**
         * Static and behind a boundary so the uncached methods can build the exception without
         * compiling its construction.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object addressValue, long offsetValue) {
            return new UnsupportedSpecializationException(thisNode, null, addressValue, offsetValue);
        }

        /**
         * Returns a fresh specializing instance whose state starts at zero.
         */
        @NeverDefault
        public static LLVMI8LoadNode.LLVMI8OffsetLoadNode create() {
            return new LLVMI8OffsetLoadNodeGen();
        }

        /**
         * Returns the one shared instance, which holds no state.
         */
        @NeverDefault
        public static LLVMI8LoadNode.LLVMI8OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the offset node, built the same way as the outer class's entry.
         */
        @GeneratedBy(LLVMI8LoadNode.LLVMI8OffsetLoadNode.class)
        @DenyReplace
        private static final class I8Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child I8Managed0Data next_;
            @Node.Child LLVMManagedReadLibrary nativeRead_;

            I8Managed0Data(I8Managed0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Stateless variant that picks the case on every call from the inputs alone and uses
         * uncached helpers. It is unadoptable, so it is never placed in a tree and can be shared.
         */
        @GeneratedBy(LLVMI8LoadNode.LLVMI8OffsetLoadNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI8OffsetLoadNode implements UnadoptableNode {

            /**
             * Each call repeats the whole selection; nothing is recorded between calls.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(nativeAddress__)) {
                        return doI8Native(nativeAddress__, offsetValue);
                    }
                    if (isAutoDerefHandle(nativeAddress__)) {
                        // The no-argument `getUncached()` gives a dispatched uncached library,
                        // since the receiver is known only after the handle is resolved.
                        return doI8DerefHandle(nativeAddress__, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                    // The uncached library is fetched for this object's receiver on each call.
                    return doI8Managed(managedAddress__, offsetValue, MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject()));
                }
                // Neither pointer kind matched, so both inputs are reported.
                throw newUnsupportedSpecializationException(this, addressValue, offsetValue);
            }

            /**
             * Byte-returning version with the same per-call selection.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public byte executeWithTarget(LLVMPointer addressValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(nativeAddress__)) {
                        return doI8Native(nativeAddress__, offsetValue);
                    }
                    if (isAutoDerefHandle(nativeAddress__)) {
                        return doI8DerefHandle(nativeAddress__, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                    return doI8Managed(managedAddress__, offsetValue, MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject()));
                }
                throw newUnsupportedSpecializationException(this, addressValue, offsetValue);
            }

        }
    }
}
