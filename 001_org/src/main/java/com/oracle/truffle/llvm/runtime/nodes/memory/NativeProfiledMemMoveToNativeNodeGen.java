/*
 * Copies length bytes from a source value into a native destination, choosing at run time among
 * three copy strategies and remembering which ones it has seen. The fast path in executeNative
 * tries three strategies in order: a cached per-pair helper for managed-pointer sources, an
 * in-Java copy for lengths up to 256, and a general native copy. When none applies, it falls back
 * to executeAndSpecialize, which installs the strategy that fits, records it in
 * specializationState and runs it. Once the general native copy is installed, only it is used
 * until an AOT reset clears the state. prepareForAOT pre-installs only that general strategy, and
 * the first interpreted call afterwards discards it via resetAOT_ and starts over.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(NativeProfiledMemMoveToNative.class)
public final class NativeProfiledMemMoveToNativeNodeGen extends NativeProfiledMemMoveToNative implements GenerateAOT.Provider {

    /**
     * Gives atomic volatile reads and compare-and-set on nativeManagedCache, so concurrent
     * specializations can prepend entries without losing one.
     */
    static final InlineSupport.ReferenceField<NativeManagedData> NATIVE_MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nativeManagedCache", NativeManagedData.class);
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Bit set of active strategies: 0b1 AOT-prepared, 0b10 managed-pointer helper, 0b100 in-Java
     * copy, 0b1000 general native copy. It is compilation-final, so compiled code treats it as a
     * constant and every change must come with a deopt.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Head of a linked list of at most four helper entries, newest first, each accepting the
     * destination/managed-source pairs its guard allows.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeManagedData nativeManagedCache;
    /**
     * Converter for the in-Java path; it is set only while bit 0b100 is active and is cleared when
     * the native path takes over.
     */
    @Node.Child private LLVMToNativeNode inJavaConvertSource;
    @Node.Child private LLVMToNativeNode nativeConvertSource;

    private NativeProfiledMemMoveToNativeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void executeNative(LLVMNativePointer dest, Object src, long length) {
        // Read once so every check below sees one consistent state.
        int state = specializationState;
        // The AOT-prepared state is meant for compiled code; in the interpreter the call goes
        // through specialization, which resets that state first.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            executeAndSpecialize(dest, src, length);
            return;
        }
        if ((state & 0b1110) != 0 /* is-active doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) || doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
            if ((state & 0b10) != 0 /* is-active doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */ && LLVMTypes.isManagedPointer(src)) {
                LLVMManagedPointer managedSrc = LLVMTypes.asManagedPointer(src);
                // The first entry whose guard accepts this pair wins; if none does, control falls
                // through to the other strategies or to specialization.
                for (NativeManagedData s = nativeManagedCache; s != null; s = s.next) {
                    if (s.helper.guard(dest, managedSrc)) {
                        doNativeManaged(dest, managedSrc, length, s.helper, s.unitSizeNode_);
                        return;
                    }
                }
            }
            if ((state & 0b1100) != 0 /* is-active doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) || doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
                if ((state & 0b100) != 0 /* is-active doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
                    LLVMToNativeNode inJavaSource = inJavaConvertSource;
                    // The null check covers the native path having cleared the field. Lengths
                    // above 256 skip to the native copy, so a length of 300 fails here.
                    if (inJavaSource != null && length <= 256L) {
                        doInJava(dest, src, length, inJavaSource);
                        return;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
                    LLVMToNativeNode nativeSource = nativeConvertSource;
                    if (nativeSource != null) {
                        doNative(dest, src, length, nativeSource);
                        return;
                    }
                }
            }
        }
        // No active strategy fits these arguments, so compiled code is invalidated before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(dest, src, length);
    }

    /**
     * Runs in the interpreter: it picks the strategy for these arguments, records it, and performs
     * the copy.
     */
    private void executeAndSpecialize(LLVMNativePointer dest, Object src, long length) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            // Drops the AOT setup so the state is rebuilt from this call's actual arguments.
            resetAOT_();
            state = specializationState;
        }
        // Once the native copy is active, the managed and in-Java strategies are never added
        // again.
        if ((state & 0b1000) == 0 /* is-not doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
            if (LLVMTypes.isManagedPointer(src)) {
                LLVMManagedPointer managedSrc = LLVMTypes.asManagedPointer(src);
                // The loop exists only to retry after a lost compare-and-set race.
                while (true) {
                    int count0_ = 0;
                    NativeManagedData s = NATIVE_MANAGED_CACHE_UPDATER.getVolatile(this);
                    NativeManagedData original = s;
                    while (s != null) {
                        if (s.helper.guard(dest, managedSrc)) {
                            break;
                        }
                        s = s.next;
                        count0_++;
                    }
                    if (s == null) {
                        // A fresh helper is built for this pair. It is cached only if its own
                        // guard accepts the pair and fewer than four entries were scanned.
                        ManagedMemMoveHelperNode helper = this.insert(ManagedMemMoveHelperNode.create(dest, managedSrc));
                        if (helper.guard(dest, managedSrc) && count0_ < (4)) {
                            // The new entry points to the old head, so it is prepended.
                            s = this.insert(new NativeManagedData(original));
                            s.helper = s.insert(helper);
                            ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode__ = s.insert((ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create()));
                            java.util.Objects.requireNonNull(unitSizeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s.unitSizeNode_ = unitSizeNode__;
                            // The entry is published only if the head is still the one read;
                            // otherwise the updated list is rescanned.
                            if (!NATIVE_MANAGED_CACHE_UPDATER.compareAndSet(this, original, s)) {
                                // another thread changed the cache; retry
                                continue;
                            }
                            state = state | 0b10 /* add-active doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */;
                            this.specializationState = state;
                        }
                    }
                    // s is null when nothing matched and no entry could be added, for example with
                    // four entries already present; control then goes on to the copy paths below.
                    if (s != null) {
                        doNativeManaged(dest, managedSrc, length, s.helper, s.unitSizeNode_);
                        return;
                    }
                    break;
                }
            }
            if ((state & 0b1000) == 0 /* is-not doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
                // The boundary is inclusive: length 256 takes the in-Java copy, while 257 takes
                // the native one.
                if (length <= 256L) {
                    LLVMToNativeNode inJavaConvertSource_ = this.insert(LLVMToNativeNodeGen.create());
                    java.util.Objects.requireNonNull(inJavaConvertSource_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the converter's initialization before its publication in
                    // inJavaConvertSource, so other threads never see a half-built node.
                    VarHandle.storeStoreFence();
                    this.inJavaConvertSource = inJavaConvertSource_;
                    state = state | 0b100 /* add-active doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
                    this.specializationState = state;
                    doInJava(dest, src, length, inJavaConvertSource_);
                    return;
                }
            }
        }
        // Fallback for everything else, including long copies and managed sources once the cache
        // is full.
        LLVMToNativeNode nativeConvertSource_ = this.insert(LLVMToNativeNodeGen.create());
        java.util.Objects.requireNonNull(nativeConvertSource_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.nativeConvertSource = nativeConvertSource_;
        // The native copy accepts every input, so the other strategies' nodes are dropped, and the
        // mask clears bits 0b10 and 0b100.
        this.nativeManagedCache = null;
        this.inJavaConvertSource = null;
        state = state & 0xfffffff9 /* remove-active doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode), doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */;
        state = state | 0b1000 /* add-active doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
        this.specializationState = state;
        doNative(dest, src, length, nativeConvertSource_);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Must run under the AST lock unless the node cannot be adopted.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Returning early makes repeated calls leave the state unchanged.
        if ((this.specializationState & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // Only the general native copy is prepared, as it needs no per-value cache.
        LLVMToNativeNode nativeConvertSource_ = this.insert(LLVMToNativeNodeGen.create());
        java.util.Objects.requireNonNull(nativeConvertSource_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.nativeConvertSource = nativeConvertSource_;
        this.nativeManagedCache = null;
        this.inJavaConvertSource = null;
        this.specializationState = this.specializationState & 0xfffffff9 /* remove-active doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode), doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */;
        // The converter child is prepared as well, so the whole subtree is ready for AOT
        // compilation.
        assert NodeUtil.assertRecursion(this.nativeConvertSource, 1);
        ((GenerateAOT.Provider) this.nativeConvertSource).prepareForAOT(language, root);
        this.specializationState = this.specializationState | 0b1000 /* add-active doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
        int state = specializationState;
        // The AOT bit is set last, after the native bit.
        state = state | 0b1 /* add-active AOT-prepared */;
        this.specializationState = state;
    }

    /**
     * Resetting the state to zero means the next specialization starts exactly as on a fresh node.
     */
    private void resetAOT_() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
            return;
        }
        this.specializationState = 0;
        this.nativeConvertSource = null;
    }

    @NeverDefault
    public static NativeProfiledMemMoveToNative create() {
        return new NativeProfiledMemMoveToNativeNodeGen();
    }

    @NeverDefault
    public static NativeProfiledMemMoveToNative getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(NativeProfiledMemMoveToNative.class)
    @DenyReplace
    private static final class NativeManagedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * The older entry, or null at the tail.
         */
        @Node.Child NativeManagedData next;
        @Node.Child ManagedMemMoveHelperNode helper;
        @Node.Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode_;

        NativeManagedData(NativeManagedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(NativeProfiledMemMoveToNative.class)
    @DenyReplace
    private static final class Uncached extends NativeProfiledMemMoveToNative implements UnadoptableNode {

        /**
         * Always takes the general native copy with an uncached converter and keeps no profile.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public void executeNative(LLVMNativePointer dest, Object src, long length) {
            doNative(dest, src, length, LLVMToNativeNodeGen.getUncached());
        }
    }
}
