/*
 * Copies `length` bytes from a source object into a native destination pointer, choosing one of
 * three copy strategies at run time and recording the ones in use as bits in `stateBits`.
 * `executeNative` reads those bits and dispatches to the first active strategy that accepts the
 * arguments; on a miss it calls `executeAndSpecialize`, which installs caches, sets bits and runs
 * the chosen strategy. Managed-pointer sources go through a chain of at most four helper entries,
 * each selected by its guard. Copies of at most 256 bytes are converted and copied in Java, and
 * any other copy takes the native path, which, once active, discards the other two.
 * `prepareForAOT` installs the native path ahead of time, and the `Uncached` variant makes the
 * same length choice with no per-node caches.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(NativeProfiledMemMoveToNative.class)
public final class NativeProfiledMemMoveToNativeNodeGen extends NativeProfiledMemMoveToNative implements GenerateAOT.Provider {

    /**
     * Field handle giving volatile reads and compare-and-set on `nativeManagedCache`, so two
     * threads adding entries at once cannot silently drop one of them.
     */
    static final InlineSupport.ReferenceField<NativeProfiledMemMoveToNativeNodeGen.NativeManagedData> NATIVE_MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nativeManagedCache", NativeProfiledMemMoveToNativeNodeGen.NativeManagedData.class);

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks AOT-prepared, bit 1 `doNativeManaged`, bit 2 `doInJava` and bit 3 `doNative`;
     * for example 0b1001 means prepared with only the native path active.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Head of a linked list of managed-source entries; new entries are pushed at the head, so the
     * newest is tried first.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeProfiledMemMoveToNativeNodeGen.NativeManagedData nativeManagedCache;
    @Node.Child private LLVMToNativeNode inJavaConvertSource;
    @Node.Child private LLVMToNativeNode nativeConvertSource;

    private NativeProfiledMemMoveToNativeNodeGen() {
    }

    @HostCompilerDirectives.InliningRoot
    @Override
    @ExplodeLoop
    public void executeNative(LLVMNativePointer dest, Object src, long length) {
        int state_0 = stateBits;
        // An AOT-prepared node re-specializes on its first interpreted call, and
        // `executeAndSpecialize` then clears the prepared state so real inputs are profiled from
        // scratch.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            {
                executeAndSpecialize(dest, src, length);
                return;
            }
        }
        if ((state_0 & 0b1110) != 0 /* is-state_0 doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) || doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
            if ((state_0 & 0b10) != 0 /* is-state_0 doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */ && (LLVMTypes.isManagedPointer(src))) {
                {
                    LLVMManagedPointer src1_ = LLVMTypes.asManagedPointer(src);
                    NativeProfiledMemMoveToNativeNodeGen.NativeManagedData s1_ = this.nativeManagedCache;
                    // Uses the first entry whose helper guard accepts this destination and source;
                    // if none matches, control falls on to the in-Java and native checks.
                    while (s1_ != null) {
                        if (s1_.helper.guard(dest, src1_)) {
                            doNativeManaged(dest, src1_, length, s1_.helper, s1_.unitSizeNode);
                            return;
                        }
                        s1_ = s1_.next;
                    }
                }
            }
            if ((state_0 & 0b1100) != 0 /* is-state_0 doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) || doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
                if ((state_0 & 0b100) != 0 /* is-state_0 doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
                    LLVMToNativeNode inJavaConvertSource__ = this.inJavaConvertSource;
                    if (inJavaConvertSource__ != null) {
                        // The in-Java path only takes copies of at most 256 bytes; a length of 300
                        // skips it and goes on to `doNative` or to re-specialization.
                        if ((length <= 256L)) {
                            {
                                doInJava(dest, src, length, inJavaConvertSource__);
                                return;
                            }
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */) {
                    LLVMToNativeNode nativeConvert_ = this.nativeConvertSource;
                    if (nativeConvert_ != null) {
                        {
                            doNative(dest, src, length, nativeConvert_);
                            return;
                        }
                    }
                }
            }
        }
        // No active path accepted these arguments, so compiled code is invalidated before a new
        // path is installed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(dest, src, length);
        return;
    }

    private void executeAndSpecialize(LLVMNativePointer dest, Object src, long length) {
        int state_0 = this.stateBits;
        // Leaving the AOT state zeroes every bit and drops the native converter, so specialization
        // restarts as if the node were new.
        if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            this.resetAOT();
            state_0 = this.stateBits;
        }
        // Managed sources get cached entries only while `doNative` is inactive, because activating
        // `doNative` discards this chain for good.
        if ((state_0 & 0b1000) == 0 /* is-not doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */ && (LLVMTypes.isManagedPointer(src))) {
            {
                LLVMManagedPointer src2_ = LLVMTypes.asManagedPointer(src);
                while (true) {
                    int count_ = 0;
                    // `count_` ends up as the number of entries scanned without a match, and that
                    // number is checked against the limit of four.
                    NativeProfiledMemMoveToNativeNodeGen.NativeManagedData s0_ = (NativeProfiledMemMoveToNativeNodeGen.NativeManagedData) NativeProfiledMemMoveToNativeNodeGen.NATIVE_MANAGED_CACHE_UPDATER.getVolatile(this);
                    NativeProfiledMemMoveToNativeNodeGen.NativeManagedData originalS0_ = s0_;
                    while (s0_ != null) {
                        if (s0_.helper.guard(dest, src2_)) {
                            break;
                        }
                        count_++;
                        s0_ = s0_.next;
                    }
                    if (s0_ == null) {
                        {
                            ManagedMemMoveHelperNode helper__ = (ManagedMemMoveHelperNode) this.insert((ManagedMemMoveHelperNode.create(dest, src2_)));
                            // A new entry is pushed only if the fresh helper accepts the arguments
                            // and fewer than four entries exist; with four non-matching entries
                            // `count_` is 4 and the code falls on to the length check.
                            if ((helper__.guard(dest, src2_)) && count_ < (4)) {
                                s0_ = (NativeProfiledMemMoveToNativeNodeGen.NativeManagedData) this.insert(new NativeProfiledMemMoveToNativeNodeGen.NativeManagedData(originalS0_));
                                s0_.helper = s0_.insert((helper__));
                                ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode__ = (ManagedMemMoveHelperNode.UnitSizeNode) s0_.insert((ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create()));
                                Objects.requireNonNull(unitSizeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.unitSizeNode = unitSizeNode__;
                                // If another thread replaced the list head after it was read, the
                                // loop restarts and rescans the newer list instead of overwriting
                                // it.
                                if (!(NativeProfiledMemMoveToNativeNodeGen.NATIVE_MANAGED_CACHE_UPDATER.compareAndSet(this, originalS0_, s0_))) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10 /* add-active doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */;
                                this.stateBits = state_0;
                            }
                        }
                    }
                    // Reached both for a newly pushed entry and for one found by the scan;
                    // `stateBits` is written only if bit 1 was not already set.
                    if (s0_ != null) {
                        {
                            int oldState = state_0;
                            state_0 = state_0 | 0b10 /* add-active doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */;
                            if (oldState != state_0) {
                                this.stateBits = state_0;
                            }
                            doNativeManaged(dest, src2_, length, s0_.helper, s0_.unitSizeNode);
                            return;
                        }
                    }
                    // No entry can be used because the guard rejected the arguments or the limit
                    // is reached, so the managed path is abandoned for this call.
                    break;
                }
            }
        }
        // Short copies switch on the in-Java path without disabling the managed chain, so both can
        // stay active together.
        if ((state_0 & 0b1000) == 0 /* is-not doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */ && (length <= 256L)) {
            {
                LLVMToNativeNode convertSource__ = (LLVMToNativeNode) this.insert((LLVMToNativeNodeGen.create()));
                Objects.requireNonNull(convertSource__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the converter's own writes visible before the field that
                // publishes it, so a thread reading the field never sees a half-built node.
                VarHandle.storeStoreFence();
                this.inJavaConvertSource = convertSource__;
                state_0 = state_0 | 0b100 /* add-active doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
                this.stateBits = state_0;
                doInJava(dest, src, length, convertSource__);
                return;
            }
        }
        {
            // The fallback for long copies, for managed sources that fit no entry, and for every
            // call once `doNative` is active. Mask 0xfffffff9 clears bits 1 and 2 and the two
            // caches are dropped, so from then on only `doNative` runs.
            LLVMToNativeNode nativeConvert_ = (LLVMToNativeNode) this.insert((LLVMToNativeNodeGen.create()));
            Objects.requireNonNull(nativeConvert_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.nativeConvertSource = nativeConvert_;
            this.nativeManagedCache = null;
            this.inJavaConvertSource = null;
            state_0 = state_0 & 0xfffffff9 /* remove-inactive doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
            state_0 = state_0 | 0b1000 /* add-active doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
            this.stateBits = state_0;
            doNative(dest, src, length, nativeConvert_);
            return;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // For an adoptable node, the caller must hold the AST lock while preparing.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        {
            // Preparing twice is a no-op once bit 0 is set.
            if ((this.stateBits & 0b1) /* is-state_0 AOT-prepared */ != 0) {
                return;
            }
            {
                // Installs the same state that the native fallback sets up and prepares the new
                // converter recursively, marking `doNative` active only after that step returns.
                LLVMToNativeNode nativeConvert_ = (LLVMToNativeNode) this.insert((LLVMToNativeNodeGen.create()));
                Objects.requireNonNull(nativeConvert_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.nativeConvertSource = nativeConvert_;
                this.nativeManagedCache = null;
                this.inJavaConvertSource = null;
                this.stateBits = this.stateBits & 0xfffffff9 /* remove-inactive doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) doInJava(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
                assert NodeUtil.assertRecursion(this.nativeConvertSource, 1);
                ((GenerateAOT.Provider) nativeConvert_).prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0b1000 /* add-active doNative(LLVMNativePointer, Object, long, LLVMToNativeNode) */;
            }
            {
                int state_0 = this.stateBits;
                this.stateBits = state_0 | 0b1 /* add-state_0 AOT-prepared */;
            }
        }
    }

    /**
     * Returns a prepared node to the empty state; it does nothing if bit 0 is clear.
     */
    private void resetAOT() {
        {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0;
            this.nativeConvertSource = null;
        }
    }

    /**
     * Each call yields a separate cached node with empty state, whereas `getUncached` returns one
     * shared instance.
     */
    @NeverDefault
    public static NativeProfiledMemMoveToNative create() {
        return new NativeProfiledMemMoveToNativeNodeGen();
    }

    @NeverDefault
    public static NativeProfiledMemMoveToNative getUncached() {
        return NativeProfiledMemMoveToNativeNodeGen.UNCACHED;
    }

    /**
     * One entry of the managed-source chain: a helper with its guard, a unit-size node and the
     * link to the next older entry.
     */
    @GeneratedBy(NativeProfiledMemMoveToNative.class)
    @DenyReplace
    private static final class NativeManagedData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child NativeProfiledMemMoveToNativeNodeGen.NativeManagedData next;
        @Node.Child ManagedMemMoveHelperNode helper;
        @Node.Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;

        NativeManagedData(NativeProfiledMemMoveToNativeNodeGen.NativeManagedData next) {
            this.next = next;
        }

    }

    /**
     * Shared stateless variant that uses the uncached converter on every call; it never takes the
     * managed-helper path and keeps only the 256-byte cut-off.
     */
    @GeneratedBy(NativeProfiledMemMoveToNative.class)
    @DenyReplace
    private static final class Uncached extends NativeProfiledMemMoveToNative implements UnadoptableNode {

        /**
         * The boundary keeps this slow generic path out of partially evaluated code.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public void executeNative(LLVMNativePointer dest, Object src, long length) {
            {
                if ((length <= 256L)) {
                    {
                        doInJava(dest, src, length, LLVMToNativeNodeGen.getUncached());
                        return;
                    }
                }
            }
            {
                doNative(dest, src, length, LLVMToNativeNodeGen.getUncached());
                return;
            }
        }

    }
}
