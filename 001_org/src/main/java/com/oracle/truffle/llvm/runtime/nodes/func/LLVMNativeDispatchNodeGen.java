/*
 * Calls a native function pointer with LLVM-side arguments through NFI, choosing among four
 * strategies by pointer value and context mode. Bits in specializationState mark AOT (bit 0),
 * doCached (bit 1), doGenericSingleContext (bit 2), doGeneric (bit 3) and doNull (bit 4). doCached
 * keeps a linked list of up to three CachedData entries, each binding one address to a
 * signature-bound handle with its own interop library and conversion nodes. doGenericSingleContext
 * shares one created signature for all addresses, doGeneric uses a dispatched signature library,
 * and doNull handles null pointers. Activating the single-context generic drops the cached list,
 * and activating doGeneric drops both earlier caches.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.source.Source;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeConvertNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.types.FunctionType;
import com.oracle.truffle.nfi.api.SignatureLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMNativeDispatchNode.class)
public final class LLVMNativeDispatchNodeGen extends LLVMNativeDispatchNode implements GenerateAOT.Provider {

    /**
     * Gives atomic access to the list head so threads that specialize at the same time can prepend
     * entries with compareAndSet without losing one another's entries.
     */
    static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY = LibraryFactory.resolve(SignatureLibrary.class);

    /**
     * Compilation-final, so compiled code folds the bit tests; executeDispatch invalidates
     * compiled code before executeAndSpecialize changes it.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Head of the doCached list. Each new entry takes the current head as next_, so the newest
     * address is checked first.
     */
    @Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
    /**
     * Non-null only while bit 2 is active; the doGeneric path sets it back to null.
     */
    @Child private GenericSingleContextData genericSingleContextCache;
    @Child private GenericData genericCache;

    private LLVMNativeDispatchNodeGen(FunctionType type, Source signatureSource) {
        super(type, signatureSource);
    }

    @Override
    @ExplodeLoop
    public Object executeDispatch(Object function, Object[] arguments) {
        int state_0 = specializationState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(function, arguments);
        }
        // The mask 0b11110 covers every strategy bit except AOT; with none set, every call goes to
        // respecialization.
        if ((state_0 & 0b11110) != 0 /* is-active doCached(LLVMNativePointer, Object[], LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) || doGenericSingleContext(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, SignatureLibrary, boolean) || doGeneric(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, SignatureLibrary, boolean) || doNull(LLVMNativePointer, Object[]) */) {
            if (LLVMTypes.isNativePointer(function)) {
                LLVMNativePointer function1__ = LLVMTypes.asNativePointer(function);
                if ((state_0 & 0b10) != 0 /* is-active doCached(LLVMNativePointer, Object[], LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) */) {
                    CachedData s0_ = this.cached_cache;
                    while (s0_ != null) {
                        // An entry matches only when its library still accepts the bound handle
                        // and the raw address equals the cached one. Example: calls to two
                        // different addresses each use their own entry.
                        if (s0_.nativeCall_.accepts(s0_.nativeFunctionHandle_) && (function1__.asNative() == s0_.cachedFunction_.asNative())) {
                            assert DSLSupport.assertIdempotence((!s0_.cachedFunction_.isNull()));
                            assert DSLSupport.assertIdempotence((LLVMLanguage.isSingleContext(s0_)));
                            return this.doCached(function1__, arguments, s0_.cachedFunction_, s0_.nativeFunctionHandle_, s0_.nativeCall_, s0_.toNative_, s0_.fromNative_, s0_.statistics_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active doGenericSingleContext(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, SignatureLibrary, boolean) */) {
                    GenericSingleContextData s1_ = this.genericSingleContextCache;
                    // A null pointer never takes this path; it is left to doNull.
                    if (s1_ != null && s1_.signatureLib_.accepts(s1_.signature_) && !function1__.isNull()) {
                        assert DSLSupport.assertIdempotence((LLVMLanguage.isSingleContext(this)));
                        return this.doGenericSingleContext(function1__, arguments, s1_.toNative_, s1_.fromNative_, s1_.signature_, s1_.signatureLib_, s1_.statistics_);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active doGeneric(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, SignatureLibrary, boolean) */) {
                    GenericData s2_ = this.genericCache;
                    if (s2_ != null && !function1__.isNull()) {
                        return this.doGeneric(function1__, arguments, s2_.toNative_, s2_.fromNative_, s2_.signatureLib_, s2_.statistics_);
                    }
                }
                // doNull can be active together with another bit, because only this guard
                // separates null pointers from non-null ones.
                if ((state_0 & 0b10000) != 0 /* is-active doNull(LLVMNativePointer, Object[]) */ && (function1__.isNull())) {
                    return this.doNull(function1__, arguments);
                }
            }
        }
        // Reached when no active strategy accepts the input, for example a non-null pointer when
        // only doNull is active, or a function that is not a native pointer.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(function, arguments);
    }

    private Object executeAndSpecialize(Object function, Object[] arguments) {
        int state_0 = specializationState;
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            this.resetAOT_();
            state_0 = specializationState;
        }
        if (LLVMTypes.isNativePointer(function)) {
            LLVMNativePointer function1__ = LLVMTypes.asNativePointer(function);
            // The list is searched or extended only while both generic bits are clear. After
            // either is set, every non-null pointer goes to a generic branch.
            if ((state_0 & 0b1100) == 0 /* is-not-active doGenericSingleContext(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, SignatureLibrary, boolean) || doGeneric(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, SignatureLibrary, boolean) */) {
                // retried whenever another thread replaced the cache list concurrently
                while (true) {
                    int count0_ = 0;
                    // s0_original keeps the head that was read, so the compareAndSet below
                    // succeeds only if no other thread has changed the list since.
                    CachedData s0_ = CACHED_CACHE_UPDATER.getVolatile(this);
                    CachedData s0_original = s0_;
                    while (s0_ != null) {
                        // Non-matching entries are counted, so after a full scan count0_ equals
                        // the list length, which sets the limit below.
                        if (!s0_.nativeCall_.accepts(s0_.nativeFunctionHandle_) || function1__.asNative() != s0_.cachedFunction_.asNative()) {
                            count0_++;
                            s0_ = s0_.next_;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence((!s0_.cachedFunction_.isNull()));
                        assert DSLSupport.assertIdempotence((LLVMLanguage.isSingleContext(s0_)));
                        break;
                    }
                    if (s0_ == null) {
                        {
                            LLVMNativePointer function__ = (function1__);
                            // A new entry is built only for a non-null pointer; null pointers fall
                            // through to doNull.
                            if (function1__.asNative() == function__.asNative() && !function__.isNull()) {
                                s0_ = this.insert(new CachedData(s0_original));
                                // Entries are kept only in single-context mode and only while
                                // fewer than three exist. Example: with three cached addresses, a
                                // fourth sets s0_ to null and the call moves on to a generic
                                // strategy.
                                if (LLVMLanguage.isSingleContext(s0_)) {
                                    if (count0_ < (3)) {
                                        s0_.cachedFunction_ = (function__);
                                        // The handle is bound once per address from the native
                                        // context extension, and the interop library below is
                                        // created for that specific handle.
                                        s0_.nativeFunctionHandle_ = (bindSignature(getNativeCtxExt(), function__.asNative()));
                                        InteropLibrary nativeCall__ = (s0_.insert(INTEROP_LIBRARY.create(s0_.nativeFunctionHandle_)));
                                        Objects.requireNonNull(nativeCall__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.nativeCall_ = (nativeCall__);
                                        s0_.toNative_ = (s0_.insert(createToNativeNodes()));
                                        s0_.fromNative_ = (s0_.insert(createFromNativeNode()));
                                        s0_.statistics_ = (LLVMNode.nativeCallStatisticsEnabled());
                                        // The doCached bit is set only after the new entry is
                                        // visible at the head. If another thread changed the head
                                        // first, the whole scan and build runs again against the
                                        // new list.
                                        if (CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            state_0 = state_0 | 0b1 << 1 /* add-active doCached(LLVMNativePointer, Object[], LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) */;
                                            this.specializationState = state_0;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        // A null s0_ means doCached declined this pointer, so the
                                        // code below chooses a generic strategy.
                                        s0_ = null;
                                    }
                                } else {
                                    s0_ = null;
                                }
                            } else {
                                s0_ = null;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return this.doCached(function1__, arguments, s0_.cachedFunction_, s0_.nativeFunctionHandle_, s0_.nativeCall_, s0_.toNative_, s0_.fromNative_, s0_.statistics_);
                    }
                    break;
                }
            }
            // Chosen when doGeneric is not yet active, the pointer is non-null and the language
            // runs in single-context mode. One signature then serves every address.
            if ((state_0 & 0b1000) == 0 /* is-not-active doGeneric(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, SignatureLibrary, boolean) */ && !function1__.isNull() && LLVMLanguage.isSingleContext(this)) {
                GenericSingleContextData s1_ = this.insert(new GenericSingleContextData());
                s1_.toNative_ = (s1_.insert(createToNativeNodes()));
                s1_.fromNative_ = (s1_.insert(createFromNativeNode()));
                s1_.signature_ = (createSignature(getNativeCtxExt()));
                {
                    SignatureLibrary signatureLib__ = (s1_.insert(SIGNATURE_LIBRARY.create(s1_.signature_)));
                    Objects.requireNonNull(signatureLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.signatureLib_ = (signatureLib__);
                }
                s1_.statistics_ = (LLVMNode.nativeCallStatisticsEnabled());
                VarHandle.storeStoreFence();
                this.genericSingleContextCache = s1_;
                // The per-address list is discarded when this strategy takes over. Example:
                // 0b00010 becomes 0b00000 and then 0b00100.
                this.cached_cache = null;
                state_0 = (state_0 & 0xfffffffd) /* remove-active doCached(LLVMNativePointer, Object[], LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) */;
                state_0 = state_0 | 0b1 << 2 /* add-active doGenericSingleContext(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, SignatureLibrary, boolean) */;
                this.specializationState = state_0;
                return this.doGenericSingleContext(function1__, arguments, s1_.toNative_, s1_.fromNative_, s1_.signature_, s1_.signatureLib_, s1_.statistics_);
            }
            // Reached in multi-context mode, or once doGeneric is already active, for any non-null
            // pointer.
            if (!function1__.isNull()) {
                GenericData s2_ = this.insert(new GenericData());
                s2_.toNative_ = (s2_.insert(createToNativeNodes()));
                s2_.fromNative_ = (s2_.insert(createFromNativeNode()));
                {
                    // A dispatched library with limit 1 is created here, because no signature
                    // object exists yet to specialize it on.
                    SignatureLibrary signatureLib__ = (s2_.insert(SIGNATURE_LIBRARY.createDispatched(1)));
                    Objects.requireNonNull(signatureLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.signatureLib_ = (signatureLib__);
                }
                s2_.statistics_ = (LLVMNode.nativeCallStatisticsEnabled());
                VarHandle.storeStoreFence();
                this.genericCache = s2_;
                this.cached_cache = null;
                this.genericSingleContextCache = null;
                // The mask 0xfffffff9 clears bits 1 and 2. Example: 0b00110 becomes 0b00000 and
                // then 0b01000, while a doNull bit at 0b10000 would survive.
                state_0 = (state_0 & 0xfffffff9) /* remove-active doCached(LLVMNativePointer, Object[], LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) doGenericSingleContext(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, SignatureLibrary, boolean) */;
                state_0 = state_0 | 0b1 << 3 /* add-active doGeneric(LLVMNativePointer, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, SignatureLibrary, boolean) */;
                this.specializationState = state_0;
                return this.doGeneric(function1__, arguments, s2_.toNative_, s2_.fromNative_, s2_.signatureLib_, s2_.statistics_);
            }
            if (function1__.isNull()) {
                state_0 = state_0 | 0b1 << 4 /* add-active doNull(LLVMNativePointer, Object[]) */;
                this.specializationState = state_0;
                return this.doNull(function1__, arguments);
            }
        }
        // Only native pointers are supported; any other function value fails here with the value
        // and its arguments.
        throw new UnsupportedSpecializationException(this, null, function, arguments);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || (((ReentrantLock) getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0x1) != 0 /* already invoked */) {
            return;
        }

        // Only doNull is pre-activated, since it needs no cache. Bit 0 is set last so a repeated
        // call returns early.
        specializationState = (specializationState | 0b1 << 4 /* add-active doNull(LLVMNativePointer, Object[]) */);
        specializationState = (specializationState | 0x1);
    }

    /**
     * Clears the prepared bits so the first real call profiles from scratch. No cache needs
     * clearing because prepareForAOT installs none.
     */
    private void resetAOT_() {
        int state_0 = specializationState;
        if ((state_0 & 0x1) == 0 /* already resetAOT_ */) {
            return;
        }
        specializationState = 0;
    }

    @NeverDefault
    public static LLVMNativeDispatchNode create(FunctionType type, Source signatureSource) {
        return new LLVMNativeDispatchNodeGen(type, signatureSource);
    }

    /**
     * One per cached address. Entries are immutable after publication except through replacement
     * of the list head.
     */
    @DenyReplace
    @GeneratedBy(LLVMNativeDispatchNode.class)
    private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry or null; the list ends at the entry created first.
         */
        @Child CachedData next_;
        @CompilerDirectives.CompilationFinal LLVMNativePointer cachedFunction_;
        /**
         * Handle returned by bindSignature for cachedFunction_'s address. nativeCall_ was created
         * for it and is tested with accepts on each lookup.
         */
        @CompilerDirectives.CompilationFinal Object nativeFunctionHandle_;
        @Child InteropLibrary nativeCall_;
        @Children LLVMNativeConvertNode[] toNative_;
        @Child LLVMNativeConvertNode fromNative_;
        /**
         * Records once, at specialization time, whether native call statistics are enabled.
         */
        @CompilerDirectives.CompilationFinal boolean statistics_;

        CachedData(CachedData next_) {
            this.next_ = next_;
        }

    }
    /**
     * Holds the conversion nodes plus one signature object and a library specialized on it, shared
     * by every non-null address.
     */
    @DenyReplace
    @GeneratedBy(LLVMNativeDispatchNode.class)
    private static final class GenericSingleContextData extends Node implements DSLSupport.SpecializationDataNode {

        @Children LLVMNativeConvertNode[] toNative_;
        @Child LLVMNativeConvertNode fromNative_;
        @CompilerDirectives.CompilationFinal Object signature_;
        @Child SignatureLibrary signatureLib_;
        @CompilerDirectives.CompilationFinal boolean statistics_;

    }
    /**
     * Like the single-context data but without a stored signature; the dispatched signatureLib_
     * resolves its receiver per call.
     */
    @DenyReplace
    @GeneratedBy(LLVMNativeDispatchNode.class)
    private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

        @Children LLVMNativeConvertNode[] toNative_;
        @Child LLVMNativeConvertNode fromNative_;
        @Child SignatureLibrary signatureLib_;
        @CompilerDirectives.CompilationFinal boolean statistics_;

    }
}
