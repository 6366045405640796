/*
 * Loads an 80-bit float from an address, choosing among four specializations tracked in stateBits:
 * 0x2 for native pointers on which isAutoDerefHandle is false, 0x4 for native pointers on which it
 * is true (only when isRecursive is false), 0x8 for managed pointers read through up to three
 * cached LLVMManagedReadLibrary instances, and 0x10 for managed pointers read through the uncached
 * library; 0x1 marks state preset for ahead-of-time compilation. executeGeneric evaluates the
 * address child, while executeWithTargetGeneric and executeWithTarget take the address from the
 * caller. All three test the bits on the fast path and otherwise deoptimize into
 * executeAndSpecialize, which activates one specialization for the value or throws. Caches live in
 * child nodes, derefHandleCache and the foreignCache list, and are filled before they are
 * published.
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
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVM80BitFloatLoadNode.class)
public final class LLVM80BitFloatLoadNodeGen extends LLVM80BitFloatLoadNode implements GenerateAOT.Provider {

    /**
     * Gives volatile reads and compare-and-set on foreignCache, so threads specializing at the
     * same time can prepend list entries without overwriting each other's.
     */
    static final InlineSupport.ReferenceField<Foreign0Data> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", Foreign0Data .class);
    /**
     * Resolved once; used both to create a cached library for a receiver and to fetch the uncached
     * one on the boundary paths.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    @Node.Child private LLVMExpressionNode address;

    /**
     * Bit layout: 0x1 AOT, 0x2 native, 0x4 deref handle, 0x8 cached foreign, 0x10 uncached
     * foreign.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Holds the getReceiver and nested load children of the deref-handle case; null until that
     * case is specialized or prepared, and set back to null by resetAOT.
     */
    @Node.Child private Do80BitFloatDerefHandleData derefHandleCache;
    /**
     * Head of a linked list of cached libraries, newest entry first, with at most three entries;
     * set to null once the uncached foreign case takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private Foreign0Data foreignCache;

    private LLVM80BitFloatLoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Passes isRecursive to the superclass; with isRecursive true the deref-handle case is never
     * activated, neither in executeAndSpecialize nor in prepareForAOT.
     */
    private LLVM80BitFloatLoadNodeGen(boolean isRecursive, LLVMExpressionNode address) {
        super(isRecursive);
        this.address = address;
    }

    /**
     * Same dispatch as executeGeneric, except that the address comes from the caller instead of
     * the address child.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue_) {
        int stateBits_ = this.stateBits;
        // With AOT state active, interpreted calls go to executeAndSpecialize; otherwise mask 0x1e
        // tests all four specializations at once, and if none is active execution falls straight
        // to the deoptimization at the end.
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue_);
        } else if ((stateBits_ & 0x0000001e) != 0 /* is-state_0 do80BitFloatNative || do80BitFloatDerefHandle || doForeign (cached) || doForeign (uncached) */) {
            if ((stateBits_ & 0x00000006) != 0 /* is-state_0 do80BitFloatNative || do80BitFloatDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue_native = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue_);
                // Native pointers split on isAutoDerefHandle: false goes to the plain native read,
                // true to the deref-handle case below.
                if ((stateBits_ & 0x00000002) != 0 /* is-state_0 do80BitFloatNative */ && !this.isAutoDerefHandle(addressValue_native)) {
                    return do80BitFloatNative(addressValue_native);
                }
                if ((stateBits_ & 0x00000004) != 0 /* is-state_0 do80BitFloatDerefHandle */) {
                    Do80BitFloatDerefHandleData s2_ = this.derefHandleCache;
                    // Besides the bit, the cache field itself must be non-null before its children
                    // are used.
                    if (s2_ != null) {
                        assert DSLSupport.assertIdempotence(isRecursive == false) /* assertion on state_0 do80BitFloatDerefHandle */;
                        if (this.isAutoDerefHandle(addressValue_native)) {
                            return do80BitFloatDerefHandle(addressValue_native, s2_.getReceiver_, s2_.load_);
                        }
                    }
                }
            }
            // Managed pointers try the cached libraries first and then, if 0x10 is set, the
            // uncached one; a native pointer not handled above drops through to deoptimization.
            if ((stateBits_ & 0x00000018) != 0 /* is-state_0 doForeign (cached) || doForeign (uncached) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_managed = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue_);
                if ((stateBits_ & 0x00000008) != 0 /* is-state_0 doForeign (cached) */) {
                    Foreign0Data s3_ = this.foreignCache;
                    // Uses the first library in the list whose accepts test passes for the
                    // pointer's target object; with two entries where only the second accepts, one
                    // step is taken before doForeign runs.
                    while (s3_ != null) {
                        if ((s3_.nativeRead_.accepts(addressValue_managed.getObject()))) {
                            return doForeign(addressValue_managed, s3_.nativeRead_);
                        }
                        s3_ = s3_.next_;
                    }
                }
                // Reached only when no cached library accepted the object or the cached case is
                // inactive.
                if ((stateBits_ & 0x00000010) != 0 /* is-state_0 doForeign (uncached) */) {
                    return foreignBoundaryGeneric(stateBits_, addressValue_managed);
                }
            }
        }
        // A value that no active specialization handles invalidates compiled code here, since
        // executeAndSpecialize will change stateBits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    /**
     * Kept out of compiled code by the boundary, since the uncached library is looked up for the
     * receiver on every call.
     */
    @CompilerDirectives.TruffleBoundary
    private Object foreignBoundaryGeneric(int stateBits_, LLVMManagedPointer addressValue_managed) {
        // Makes this node the current encapsulating node while the uncached library runs, and
        // restores the previous one in finally even if the read throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY.getUncached(addressValue_managed.getObject());
            return doForeign(addressValue_managed, nativeRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Typed to managed pointers, so only the two foreign cases are tested here; the native cases
     * cannot apply to this entry point.
     */
    @Override
    @ExplodeLoop
    public LLVM80BitFloat executeWithTarget(LLVMManagedPointer addressValue_) {
        int stateBits_ = this.stateBits;
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue_);
        } else if ((stateBits_ & 0x00000018) != 0 /* is-state_0 doForeign (cached) || doForeign (uncached) */) {
            if ((stateBits_ & 0x00000008) != 0 /* is-state_0 doForeign (cached) */) {
                Foreign0Data s3_ = this.foreignCache;
                while (s3_ != null) {
                    if ((s3_.nativeRead_.accepts(addressValue_.getObject()))) {
                        return doForeign(addressValue_, s3_.nativeRead_);
                    }
                    s3_ = s3_.next_;
                }
            }
            if ((stateBits_ & 0x00000010) != 0 /* is-state_0 doForeign (uncached) */) {
                return foreignBoundaryTarget(stateBits_, addressValue_);
            }
        }
        // When neither foreign case is active or no cached library matches, specializes from this
        // managed pointer, which reaches the foreign branch of executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    @CompilerDirectives.TruffleBoundary
    private LLVM80BitFloat foreignBoundaryTarget(int stateBits_, LLVMManagedPointer addressValue_) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
            return doForeign(addressValue_, nativeRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits_ = this.stateBits;
        // The address child is evaluated once, before the state test, and its value is reused on
        // the slow path.
        Object addressValue_ = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue_);
        } else if ((stateBits_ & 0x0000001e) != 0 /* is-state_0 do80BitFloatNative || do80BitFloatDerefHandle || doForeign (cached) || doForeign (uncached) */) {
            if ((stateBits_ & 0x00000006) != 0 /* is-state_0 do80BitFloatNative || do80BitFloatDerefHandle */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue_native = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue_);
                if ((stateBits_ & 0x00000002) != 0 /* is-state_0 do80BitFloatNative */ && !this.isAutoDerefHandle(addressValue_native)) {
                    return do80BitFloatNative(addressValue_native);
                }
                if ((stateBits_ & 0x00000004) != 0 /* is-state_0 do80BitFloatDerefHandle */) {
                    Do80BitFloatDerefHandleData s2_ = this.derefHandleCache;
                    if (s2_ != null) {
                        assert DSLSupport.assertIdempotence(isRecursive == false) /* assertion on state_0 do80BitFloatDerefHandle */;
                        if (this.isAutoDerefHandle(addressValue_native)) {
                            return do80BitFloatDerefHandle(addressValue_native, s2_.getReceiver_, s2_.load_);
                        }
                    }
                }
            }
            if ((stateBits_ & 0x00000018) != 0 /* is-state_0 doForeign (cached) || doForeign (uncached) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue_managed = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue_);
                if ((stateBits_ & 0x00000008) != 0 /* is-state_0 doForeign (cached) */) {
                    Foreign0Data s3_ = this.foreignCache;
                    while (s3_ != null) {
                        if ((s3_.nativeRead_.accepts(addressValue_managed.getObject()))) {
                            return doForeign(addressValue_managed, s3_.nativeRead_);
                        }
                        s3_ = s3_.next_;
                    }
                }
                if ((stateBits_ & 0x00000010) != 0 /* is-state_0 doForeign (uncached) */) {
                    return foreignBoundaryGeneric(stateBits_, addressValue_managed);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_);
    }

    /**
     * Checks native pointers first, then managed pointers, adds one bit for the case it picks and
     * performs that read; it is entered only from the interpreter.
     */
    private LLVM80BitFloat executeAndSpecialize(Object addressValue) {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            // resetAOT zeroes stateBits and drops derefHandleCache, so the local copy is reread
            // before any bit is added.
            resetAOT();
            stateBits_ = this.stateBits;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
            if (!this.isAutoDerefHandle(addressValue_)) {
                this.stateBits = stateBits_ = stateBits_ | 0x00000002 /* add-state_0 do80BitFloatNative */;
                return do80BitFloatNative(addressValue_);
            }
            // A deref handle on a recursive node matches neither native case and moves on to the
            // managed-pointer check.
            if (isRecursive == false && this.isAutoDerefHandle(addressValue_)) {
                // The cache node is filled with both children before it is published in
                // derefHandleCache.
                Do80BitFloatDerefHandleData s2_ = (Do80BitFloatDerefHandleData) this.insert((new Do80BitFloatDerefHandleData()));
                LLVMDerefHandleGetReceiverNode getReceiver_ = (LLVMDerefHandleGetReceiverNode) s2_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(getReceiver_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.getReceiver_ = getReceiver_;
                s2_.load_ = (LLVM80BitFloatLoadNode) s2_.insert((LLVM80BitFloatLoadNode.createRecursive()));
                // Orders the stores into s2_ before the store to derefHandleCache, so a reader
                // that sees the new field also sees its filled children.
                VarHandle.storeStoreFence();
                this.derefHandleCache = s2_;
                this.stateBits = stateBits_ = stateBits_ | 0x00000004 /* add-state_0 do80BitFloatDerefHandle */;
                return do80BitFloatDerefHandle(addressValue_, getReceiver_, s2_.load_);
            }
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
            // Once the uncached case 0x10 is active, the cached list is never used or grown again.
            if ((stateBits_ & 0x00000010) == 0) {
                do {
                    int s3_foreignCache_count = 0;
                    // Volatile read of the current head, which is kept for the compare-and-set
                    // below.
                    Foreign0Data s3_foreignCache_cur = FOREIGN_CACHE_UPDATER.getVolatile(this);
                    Foreign0Data s3_foreignCache_head = s3_foreignCache_cur;
                    // count ends as the number of entries skipped; when the loop ends on null it
                    // equals the list length.
                    while (s3_foreignCache_cur != null && !(s3_foreignCache_cur.nativeRead_.accepts(addressValue_.getObject()))) {
                        s3_foreignCache_cur = s3_foreignCache_cur.next_;
                        ++s3_foreignCache_count;
                    }
                    // A new entry is added only if none accepted and the list holds fewer than
                    // three; with three non-accepting entries count is 3, cur stays null, and
                    // control breaks out to the uncached path.
                    if (s3_foreignCache_cur == null && s3_foreignCache_count < 3) {
                        // The new entry points to the old head and becomes the new head.
                        s3_foreignCache_cur = (Foreign0Data) this.insert(new Foreign0Data(s3_foreignCache_head));
                        LLVMManagedReadLibrary nativeRead = (LLVMManagedReadLibrary) s3_foreignCache_cur.insert(MANAGED_READ_LIBRARY.create(addressValue_.getObject()));
                        Objects.requireNonNull(nativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s3_foreignCache_cur.nativeRead_ = nativeRead;
                        // If another thread changed the head in the meantime, the new entry is
                        // discarded and the loop rescans, possibly finding the other thread's
                        // entry.
                        if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s3_foreignCache_head, s3_foreignCache_cur)) {
                            continue;
                        }
                        // The cached bit is set only after the entry is published.
                        this.stateBits = stateBits_ = stateBits_ | 0x00000008 /* add-state_0 doForeign (cached) */;
                    }
                    if (s3_foreignCache_cur != null) {
                        return doForeign(addressValue_, s3_foreignCache_cur.nativeRead_);
                    }
                    break;
                } while (true);
            }
            // Uncached fallback: the library is fetched for this receiver with this node as the
            // encapsulating node.
            LLVMManagedReadLibrary nativeRead = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                nativeRead = MANAGED_READ_LIBRARY.getUncached(addressValue_.getObject());
                // Drops the cached list and bit 0x8 in favour of 0x10, so every later managed
                // pointer goes through the boundary path.
                this.foreignCache = null;
                this.stateBits = stateBits_ = (stateBits_ & 0xfffffff7) /* remove-state_0 doForeign (cached) */;
                this.stateBits = stateBits_ = stateBits_ | 0x00000010 /* add-state_0 doForeign (uncached) */;
                return doForeign(addressValue_, nativeRead);
            } finally {
                encapsulating.set(prev);
            }
        }
        // Any value not taken by the native or managed branches ends here, with the address child
        // named as its source.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
            return;
        }
        // Presets the native case; the foreign cases are not preset, so a managed pointer in
        // compiled code still deoptimizes first.
        this.stateBits = this.stateBits | 0x00000002 /* add-state_0 do80BitFloatNative */;
        // On a non-recursive node the deref-handle cache is built as in executeAndSpecialize, and
        // both children are prepared for AOT before its bit is set.
        if (this.isRecursive == false) {
            Do80BitFloatDerefHandleData localData = (Do80BitFloatDerefHandleData) this.insert((new Do80BitFloatDerefHandleData()));
            LLVMDerefHandleGetReceiverNode getReceiver_ = (LLVMDerefHandleGetReceiverNode) localData.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(getReceiver_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            localData.getReceiver_ = getReceiver_;
            localData.load_ = (LLVM80BitFloatLoadNode) localData.insert((LLVM80BitFloatLoadNode.createRecursive()));
            VarHandle.storeStoreFence();
            this.derefHandleCache = localData;
            assert NodeUtil.assertRecursion(localData.getReceiver_, 1);
            ((GenerateAOT.Provider) localData.getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(localData.load_, 1);
            ((GenerateAOT.Provider) localData.load_).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x00000004 /* add-state_0 do80BitFloatDerefHandle */;
        }
        // Set last, so all preset bits and caches exist before the state counts as AOT-active.
        this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
    }

    private void resetAOT() {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
            return;
        }
        // Clears every bit including 0x1, so the next call specializes from scratch from the
        // actual input.
        this.stateBits = 0 /* remove-active AOT and all specializations */;
        // Dropped so executeAndSpecialize inserts a fresh deref-handle cache if that case is
        // needed again.
        this.derefHandleCache = null /* remove-data do80BitFloatDerefHandle */;
    }

    @NeverDefault
    public static LLVM80BitFloatLoadNode create(LLVMExpressionNode address) {
        return new LLVM80BitFloatLoadNodeGen(address);
    }

    /**
     * Same as the one-argument factory but passes isRecursive to the superclass.
     */
    @NeverDefault
    public static LLVM80BitFloatLoadNode create(boolean isRecursive, LLVMExpressionNode address) {
        return new LLVM80BitFloatLoadNodeGen(isRecursive, address);
    }

    /**
     * Groups the two children of the deref-handle case so they are published together through one
     * field; DenyReplace keeps the node from being replaced.
     */
    @GeneratedBy(LLVM80BitFloatLoadNode.class)
    @DenyReplace
    private static final class Do80BitFloatDerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child LLVMDerefHandleGetReceiverNode getReceiver_;
        @Node.Child LLVM80BitFloatLoadNode load_;
    }

    /**
     * One link of the foreign cache list: a cached library child and the next link, both adopted
     * as children.
     */
    @GeneratedBy(LLVM80BitFloatLoadNode.class)
    @DenyReplace
    private static final class Foreign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Foreign0Data next_;
        @Node.Child LLVMManagedReadLibrary nativeRead_;

        Foreign0Data(Foreign0Data next_) {
            this.next_ = next_;
        }
    }

}
