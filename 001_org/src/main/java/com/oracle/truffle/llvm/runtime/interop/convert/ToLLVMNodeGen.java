/*
 * Converts a foreign value into an LLVM runtime value, guided by an optional LLVMInteropType.Value
 * and a target ForeignToLLVMType, through self-specializing Truffle nodes. The outer node uses
 * doConvert when the value type's size equals the target's byte size, doConvertTypeMismatch for
 * other non-null value types and doUnknownType for a null one, delegating to ReadValue,
 * ConvertValue and ReadUnknown children; ReadValue uses WrapPointer for POINTER values. Each node
 * keeps its active specializations in a compilation-final stateBits int, changed only in
 * executeAndSpecialize after invalidation, and has a stateless uncached singleton. prepareForAOT
 * pre-activates states that resetAOT clears on the first interpreter run.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Debug Information: This class is auto-generated from the
 * com.oracle.truffle.llvm.runtime.interop.convert.ToLLVM.
 */
@GeneratedBy(ToLLVM.class)
@SuppressWarnings({"unused", "javadoc", "deprecation", "cast", "rawtypes", "hiding", "this-esc.unknown"})
public final class ToLLVMNodeGen extends ToLLVM implements GenerateAOT.Provider {

    // Bit layout: 0x01 means AOT-prepared, 0x02 doConvert active, 0x04 doConvert excluded after it
    // threw, 0x08 doConvertTypeMismatch active, 0x10 doUnknownType active. Compiled code treats
    // this value as a constant, so every write happens in the interpreter after
    // transferToInterpreterAndInvalidate, and a bit is set only after the children it relies on
    // are stored.
    @CompilerDirectives.CompilationFinal private int stateBits;
    // Read and convert children used only by doConvert; both are nulled when doConvertTypeMismatch
    // takes over, so code must check them for null before use, as the fast path does.
    @Node.Child private ToLLVM.ReadValue convertRead;
    @Node.Child private ToLLVM.ConvertValue convertConvert;
    // Three children owned by doConvertTypeMismatch, kept apart from the doConvert pair so
    // switching specializations never shares or reuses a node between them.
    @Node.Child private ToLLVM.ReadValue convertTypeMismatchRead;
    @Node.Child private ToLLVM.ConvertValue convertTypeMismatchConvert;
    @Node.Child private ToLLVM.ReadUnknown convertTypeMismatchReadUnknown;
    // Only used when the value type argument is null, so this child and the doUnknownType bit can
    // coexist with either of the other two specializations.
    @Node.Child private ToLLVM.ReadUnknown unknownTypeRead;

    // Private so instances come only from create(), which always returns a fresh, unspecialized
    // node with stateBits 0.
    private ToLLVMNodeGen() {
    }

    // Fast path: tests each active specialization in a fixed order, doConvert, then
    // doConvertTypeMismatch, then doUnknownType, and runs the first whose cached children are
    // present and whose guard holds. Anything that matches no active specialization falls through
    // to invalidation and executeAndSpecialize, which may add a specialization and returns the
    // result itself.
    @Override
    public Object executeWithType(Object arg0, LLVMInteropType.Value arg1, ForeignToLLVM.ForeignToLLVMType arg2) {
        int stateBits_ = this.stateBits;
        // An AOT-prepared node runs its pre-activated states directly in compiled code, but in the
        // interpreter it always goes to executeAndSpecialize, which first discards the AOT state
        // through resetAOT and then specializes on the actual arguments.
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0X00000001) != 0 /* is-active AOT */) {
            return this.executeAndSpecialize(arg0, arg1, arg2);
        }
        // 0x1A is 0x02 | 0x08 | 0x10, so this single test skips all three checks when no
        // specialization is active yet, such as on the very first call.
        if ((stateBits_ & 0X0000001A) != 0 /* is-active doConvert || doConvertTypeMismatch || doUnknownType */) {
            if ((stateBits_ & 0x00000002 /* is-state_0 doConvert */) != 0) {
                ToLLVM.ReadValue convertRead_ = this.convertRead;
                if (convertRead_ != null) {
                    ToLLVM.ConvertValue convertConvert_ = this.convertConvert;
                    // The size guard decides between the two typed paths: a value type of size 4
                    // with a target of 4 bytes takes doConvert here, while size 8 against 4 bytes
                    // skips it and needs doConvertTypeMismatch.
                    if (convertConvert_ != null
                                && arg1 != null
                                && arg1.getSize() == arg2.getSizeInBytes()) {
                        // doConvert may throw UnsupportedMessageException; that is not passed to
                        // the caller but turned into a permanent switch away from doConvert.
                        try {
                            return doConvert(arg0, arg1, arg2, convertRead_, convertConvert_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Reloads the field rather than reusing the local copy from method
                            // entry, so bits set since then are kept. Example: 0x02 & 0xfffffffd
                            // gives 0, then | 0x04 gives 0x04, leaving doConvert off and marked
                            // excluded before respecializing.
                            stateBits_ = this.stateBits;
                            stateBits_ = stateBits_ & 0xfffffffd /* remove-state_0 doConvert */;
                            stateBits_ = stateBits_ | 0x00000004 /* add-exclude doConvert */;
                            this.stateBits = stateBits_;
                            // With 0x04 set, executeAndSpecialize can no longer pick doConvert,
                            // and since arg1 is non-null here it installs doConvertTypeMismatch
                            // and returns its result.
                            return executeAndSpecialize(arg0, arg1, arg2);
                        }
                    }
                }
            }
            // No size guard: once active this specialization handles every non-null value type,
            // which is safe because installing it also removes doConvert.
            if ((stateBits_ & 0x00000008 /* is-state_0 doConvertTypeMismatch */) != 0) {
                ToLLVM.ReadValue mismatchRead_ = this.convertTypeMismatchRead;
                if (mismatchRead_ != null) {
                    ToLLVM.ConvertValue mismatchConvert_ = this.convertTypeMismatchConvert;
                    if (mismatchConvert_ != null) {
                        ToLLVM.ReadUnknown mismatchReadUnknown_ = this.convertTypeMismatchReadUnknown;
                        if (mismatchReadUnknown_ != null && arg1 != null) {
                            return doConvertTypeMismatch(arg0, arg1, arg2, mismatchRead_, mismatchConvert_, mismatchReadUnknown_);
                        }
                    }
                }
            }
            if ((stateBits_ & 0x00000010 /* is-state_0 doUnknownType */) != 0) {
                ToLLVM.ReadUnknown unknownTypeRead_ = this.unknownTypeRead;
                // Requires arg1 to be null, so it never overlaps with the two typed
                // specializations, which both require it non-null.
                if (unknownTypeRead_ != null && arg1 == null) {
                    return ToLLVM.doUnknownType(arg0, arg1, arg2, unknownTypeRead_);
                }
            }
        }
        // No active specialization matched, so compiled code that assumed the current stateBits is
        // invalidated before the state may change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    // Slow path that picks and installs a specialization, then runs it. Order matters: doConvert
    // is chosen only while doConvertTypeMismatch is inactive and doConvert is not excluded, every
    // other non-null arg1 installs doConvertTypeMismatch, and a null arg1 installs doUnknownType.
    // Each install stores children before setting its state bit so the fast path never sees a bit
    // whose children are still null.
    private Object executeAndSpecialize(Object arg0, LLVMInteropType.Value arg1, ForeignToLLVM.ForeignToLLVMType arg2) {
        int stateBits_ = this.stateBits;
        // AOT state is dropped before specializing so pre-activated bits and children do not mix
        // with those chosen from real arguments.
        if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            this.resetAOT();
            stateBits_ = this.stateBits;
        }
        // Once the 0x08 mismatch bit is set, even matching sizes skip doConvert, because the
        // mismatch specialization replaces it and the two are never active together.
        if ((stateBits_ & 0x00000008) == 0 /* is-not-state_0 doConvertTypeMismatch */
                            && (stateBits_ & 0x00000004 /* is-not-exclude doConvert */) == 0
                            && arg1 != null
                            && arg1.getSize() == arg2.getSizeInBytes()) {
            // insert adopts the new node into this tree; the store-store fence orders its
            // construction before the field store, so another thread that reads the field sees a
            // fully built child.
            ToLLVM.ReadValue readValueNode__ = this.insert(ReadValueNodeGen.create());
            Objects.requireNonNull(readValueNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.convertRead = readValueNode__;
            ToLLVM.ConvertValue convertValueNode__ = this.insert(ConvertValueNodeGen.create());
            Objects.requireNonNull(convertValueNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.convertConvert = convertValueNode__;
            // The doConvert bit is published only after both children are stored, matching the
            // fast path, which reads the bit first and then the children.
            stateBits_ = stateBits_ | 0x00000002 /* add-state_0 doConvert */;
            this.stateBits = stateBits_;
            // The first run after installing doConvert can still throw; it is then handled exactly
            // like a failure on the fast path.
            try {
                return doConvert(arg0, arg1, arg2, readValueNode__, convertValueNode__);
            } catch (UnsupportedMessageException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                stateBits_ = this.stateBits;
                stateBits_ = stateBits_ & 0xfffffffd /* remove-state_0 doConvert */;
                stateBits_ = stateBits_ | 0x00000004 /* add-exclude doConvert */;
                this.stateBits = stateBits_;
                return executeAndSpecialize(arg0, arg1, arg2);
            }
        }
        // Reached for any non-null arg1 that did not take doConvert: a size mismatch, doConvert
        // excluded after throwing, or the mismatch specialization already active.
        if (arg1 != null) {
            ToLLVM.ReadValue readValueNode_ = this.insert(ReadValueNodeGen.create());
            Objects.requireNonNull(readValueNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.convertTypeMismatchRead = readValueNode_;
            ToLLVM.ConvertValue convertValueNode_ = this.insert(ConvertValueNodeGen.create());
            Objects.requireNonNull(convertValueNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.convertTypeMismatchConvert = convertValueNode_;
            ToLLVM.ReadUnknown readUnknownNode_ = this.insert(ReadUnknownNodeGen.create());
            Objects.requireNonNull(readUnknownNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.convertTypeMismatchReadUnknown = readUnknownNode_;
            // The doConvert bit and both its children are dropped here, so after this point every
            // non-null arg1 goes through doConvertTypeMismatch.
            stateBits_ = stateBits_ & 0xfffffffd /* remove-state_0 doConvert */;
            this.convertRead = null;
            this.convertConvert = null;
            stateBits_ = stateBits_ | 0x00000008 /* add-state_0 doConvertTypeMismatch */;
            this.stateBits = stateBits_;
            return doConvertTypeMismatch(arg0, arg1, arg2, readValueNode_, convertValueNode_, readUnknownNode_);
        }
        // Only a null value type reaches here, since every non-null one returned in the branch
        // above.
        if (arg1 == null) {
            ToLLVM.ReadUnknown readUnknownNode__ = this.insert(ReadUnknownNodeGen.create());
            Objects.requireNonNull(readUnknownNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unknownTypeRead = readUnknownNode__;
            stateBits_ = stateBits_ | 0x00000010 /* add-state_0 doUnknownType */;
            this.stateBits = stateBits_;
            return ToLLVM.doUnknownType(arg0, arg1, arg2, readUnknownNode__);
        }
        throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
    }

    // Prepares this node for ahead-of-time compilation under the tree lock: it installs the
    // doConvertTypeMismatch children and a doUnknownType child, recursively prepares each, and
    // sets bits 0x08, 0x10 and 0x01, giving stateBits 0x19 if it started at 0. doConvert is left
    // inactive and its children nulled. A second call returns at once because the 0x01 bit is
    // already set.
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock assertion only applies to adoptable nodes; uncached singletons are unadoptable
        // and skip it.
        assert !this.isAdoptable() || ((ReentrantLock)this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
            return;
        }
        ToLLVM.ReadValue readValueNode = this.insert(ReadValueNodeGen.create());
        Objects.requireNonNull(readValueNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.convertTypeMismatchRead = readValueNode;
        ToLLVM.ConvertValue convertValueNode = this.insert(ConvertValueNodeGen.create());
        Objects.requireNonNull(convertValueNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.convertTypeMismatchConvert = convertValueNode;
        ToLLVM.ReadUnknown readUnknownNode = this.insert(ReadUnknownNodeGen.create());
        Objects.requireNonNull(readUnknownNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.convertTypeMismatchReadUnknown = readUnknownNode;
        // Mirrors executeAndSpecialize: doConvert's children and bit are cleared so that it never
        // appears active alongside doConvertTypeMismatch.
        this.convertRead = null;
        this.convertConvert = null;
        this.stateBits = this.stateBits & 0xfffffffd /* remove-state_0 doConvert */;
        assert NodeUtil.assertRecursion(convertTypeMismatchRead, 1);
        ((GenerateAOT.Provider) convertTypeMismatchRead).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(convertTypeMismatchConvert, 1);
        ((GenerateAOT.Provider) convertTypeMismatchConvert).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(convertTypeMismatchReadUnknown, 1);
        ((GenerateAOT.Provider) convertTypeMismatchReadUnknown).prepareForAOT(language, root);
        // The mismatch bit is set only after all three of its children have been prepared.
        this.stateBits = this.stateBits | 0x00000008 /* add-state_0 doConvertTypeMismatch */;
        ToLLVM.ReadUnknown readUnknownNode1 = this.insert(ReadUnknownNodeGen.create());
        Objects.requireNonNull(readUnknownNode1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.unknownTypeRead = readUnknownNode1;
        assert NodeUtil.assertRecursion(unknownTypeRead, 1);
        ((GenerateAOT.Provider) unknownTypeRead).prepareForAOT(language, root);
        this.stateBits = this.stateBits | 0x00000010 /* add-state_0 doUnknownType */;
        // The AOT bit is set last; from then on interpreter calls of executeWithType go to
        // executeAndSpecialize, which undoes this preparation.
        this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
    }

    // Undoes prepareForAOT: it clears every bit and drops the children prepareForAOT installed.
    // convertRead and convertConvert were already nulled there, so they need no clearing. Calling
    // it on a node without the 0x01 bit does nothing, so ordinary specialized state is never lost.
    private void resetAOT() {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
            return;
        }
        this.stateBits = 0;
        this.convertTypeMismatchRead = null;
        this.convertTypeMismatchConvert = null;
        this.convertTypeMismatchReadUnknown = null;
        this.unknownTypeRead = null;
    }

    // Builds the exception behind a compilation boundary so its construction stays out of compiled
    // code; the uncached node below uses it.
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0, Object arg1, Object arg2) {
        return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
    }

    // Each call returns a new, unshared cached node with no specializations active.
    @NeverDefault
    public static ToLLVM create() {
        return new ToLLVMNodeGen();
    }

    // Returns one shared stateless instance that re-tests the guards on every call instead of
    // keeping state.
    @NeverDefault
    public static ToLLVM getUncached() {
        return UNCACHED;
    }
    // Both library factories are resolved once and shared by the nested node classes: WrapPointer
    // dispatches through NATIVE_TYPE_LIBRARY and ReadValue through INTEROP_LIBRARY.
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final Uncached UNCACHED = new Uncached();

    // Stateless variant: it cannot be adopted into a tree or replaced. It never uses doConvert and
    // calls the specialization methods with the uncached singletons of the child nodes.
    @GeneratedBy(ToLLVM.class)
    @DenyReplace
    private static final class Uncached extends ToLLVM implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object arg0, LLVMInteropType.Value arg1, ForeignToLLVM.ForeignToLLVMType arg2) {
            // Every non-null value type goes to doConvertTypeMismatch, regardless of whether the
            // sizes match.
            if (arg1 != null) {
                return doConvertTypeMismatch(arg0, arg1, arg2, ReadValueNodeGen.getUncached(), ConvertValueNodeGen.getUncached(), ReadUnknownNodeGen.getUncached());
            }
            // arg1 is null here, so doUnknownType always handles it; the throw below is the
            // fallback when neither guard holds.
            if (arg1 == null) {
                return ToLLVM.doUnknownType(arg0, arg1, arg2, ReadUnknownNodeGen.getUncached());
            }
            throw newUnsupportedSpecializationException(this, arg0, arg1, arg2);
        }
    }


    /**
     * Debug Information: This class is auto-generated from the
     * com.oracle.truffle.llvm.runtime.interop.convert.ToLLVM.WrapPointer.
     */
    @GeneratedBy(ToLLVM.WrapPointer.class)
    static final class WrapPointerNodeGen extends ToLLVM.WrapPointer implements GenerateAOT.Provider {

        /**
         * Field handles that allow atomic compare-and-set on the typedCache and untypedCache list
         * heads, so two threads specializing at once cannot lose each other's cache entries.
         */
        static final InlineSupport.ReferenceField<TypedCache> TYPED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "typedCache", TypedCache.class);
        static final InlineSupport.ReferenceField<UntypedCache> UNTYPED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "untypedCache", UntypedCache.class);

        /**
         * Bit layout: 0x01 AOT-prepared, 0x02 doPointer, 0x04 doTyped with per-receiver cached
         * libraries, 0x08 doTyped with the uncached library, 0x10 doUntyped cached, 0x20 doUntyped
         * uncached. For each of doTyped and doUntyped, the cached and uncached bits are never set
         * together, because switching to uncached clears the cached bit.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Both cache lists start empty; entries are added only by executeAndSpecialize.
         */
        private WrapPointerNodeGen() {
            this.typedCache = null;
            this.untypedCache = null;
        }

        /**
         * Wraps arg0 into an LLVMPointer: it uses doPointer when arg0 already is an LLVM pointer
         * value, doTyped when a non-null structured type is given and the library reports no
         * native type, and doUntyped when the type is null or a native type exists. ExplodeLoop
         * unrolls the cache-list walks in compiled code, which stay short because each list holds
         * at most three entries.
         */
        @Override
        @ExplodeLoop
        protected LLVMPointer execute(Object arg0, LLVMInteropType.Structured arg1) {
                int stateBits_ = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (stateBits_ & 0X00000001) != 0 /* is-active AOT */) {
                    return this.executeAndSpecialize(arg0, arg1);
                }
                // 0x3E is 0x02 | 0x04 | 0x08 | 0x10 | 0x20, every specialization bit except AOT.
                if ((stateBits_ & 0X0000003E) != 0 /* is-active doPointer || doTyped || doUntyped */) {
                    // doPointer needs no cache; arg0 only has to pass LLVMTypes.isPointer, and is
                    // then unwrapped with asPointer.
                    if ((stateBits_ & 0x00000002 /* is-state_0 doPointer */) != 0
                                && LLVMTypes.isPointer(arg0)) {
                        LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0);
                        return doPointer(arg0Value_, arg1);
                    }
                    if ((stateBits_ & 0x0000003C /* is-state_0 doTyped || doUntyped */) != 0) {
                        if ((stateBits_ & 0x00000004 /* is-state_0 doTyped (cached) */) != 0) {
                            {
                                ToLLVMNodeGen.WrapPointerNodeGen.TypedCache s2_ = this.typedCache;
                                while (s2_ != null) {
                                    // A cached entry is used only if its library accepts this
                                    // receiver and the doTyped guards hold: arg0 not a pointer by
                                    // WrapPointer.isPointer, a non-null type, and no native type
                                    // reported.
                                    if (s2_.nativeTypes_.accepts(arg0)
                                                && !ToLLVM.WrapPointer.isPointer(arg0)
                                                && arg1 != null
                                                && !s2_.nativeTypes_.hasNativeType(arg0)) {
                                        return doTyped(arg0, arg1, s2_.nativeTypes_);
                                    }
                                    s2_ = s2_.next_;
                                }
                            }
                        }
                        // The uncached typed path uses one library for all receivers and replaces
                        // the per-receiver list when more than three receivers have been seen.
                        if ((stateBits_ & 0x00000008 /* is-state_0 doTyped (uncached) */) != 0) {
                            {
                                // Registers this node as the encapsulating node while the uncached
                                // library runs, and restores the previous one in finally, even if
                                // the call throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (!ToLLVM.WrapPointer.isPointer(arg0) && arg1 != null) {
                                        NativeTypeLibrary typedLibrary__ = ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.getUncached();
                                        if (!typedLibrary__.hasNativeType(arg0)) {
                                            // The guard is checked here with the library, but the
                                            // actual doTyped call runs in a boundary method that
                                            // fetches the uncached library again.
                                            return typed1Boundary(stateBits_, arg0, arg1);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                        // The untyped guard differs from the typed one on the native-type test
                        // when a type is present: a non-null type with hasNativeType false is
                        // typed, with hasNativeType true it is untyped, and a null type is always
                        // untyped.
                        if ((stateBits_ & 0x00000010 /* is-state_0 doUntyped (cached) */) != 0) {
                            {
                                ToLLVMNodeGen.WrapPointerNodeGen.UntypedCache s4_ = this.untypedCache;
                                while (s4_ != null) {
                                    if (s4_.nativeTypes_.accepts(arg0)
                                                && !ToLLVM.WrapPointer.isPointer(arg0)
                                                && (arg1 == null || s4_.nativeTypes_.hasNativeType(arg0))) {
                                        return doUntyped(arg0, arg1, s4_.nativeTypes_);
                                    }
                                    s4_ = s4_.next_;
                                }
                            }
                        }
                        if ((stateBits_ & 0x00000020 /* is-state_0 doUntyped (uncached) */) != 0) {
                            {
                                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                                Node prev_1 = encapsulating_1.set(this);
                                try {
                                    // Unlike the typed path, a null arg1 is accepted here, and
                                    // hasNativeType is then not even evaluated because of the
                                    // short-circuit.
                                    if (!ToLLVM.WrapPointer.isPointer(arg0)) {
                                        NativeTypeLibrary untypedLibrary__ = ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.getUncached();
                                        if (arg1 == null || untypedLibrary__.hasNativeType(arg0)) {
                                            return untyped1Boundary(stateBits_, arg0, arg1);
                                        }
                                    }
                                } finally {
                                    encapsulating_1.set(prev_1);
                                }
                            }
                        }
                    }
                }
                // None of the active specializations accepted the arguments, so compiled code is
                // invalidated before specializing again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1);
        }

        /**
         * Runs doTyped with the uncached NativeTypeLibrary behind a compilation boundary, so
         * compiled code calls it without inlining the uncached library dispatch.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMPointer typed1Boundary(int stateBits_, Object arg0, LLVMInteropType.Structured arg1) {
            NativeTypeLibrary typedLibrary__ = ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.getUncached();
            return doTyped(arg0, arg1, typedLibrary__);
        }

        /**
         * Same as typed1Boundary but for doUntyped; the caller has already checked the untyped
         * guards.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMPointer untyped1Boundary(int stateBits_, Object arg0, LLVMInteropType.Structured arg1) {
            NativeTypeLibrary untypedLibrary__ = ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.getUncached();
            return doUntyped(arg0, arg1, untypedLibrary__);
        }

        /**
         * Tries specializations in order: doPointer, then cached doTyped, uncached doTyped, cached
         * doUntyped, uncached doUntyped. Each cached list grows by one entry per new receiver the
         * existing entries do not accept, up to three; once full, the uncached form replaces the
         * list and the cached form is never used again on this node.
         */
        private LLVMPointer executeAndSpecialize(Object arg0, LLVMInteropType.Structured arg1) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
                this.resetAOT();
                stateBits_ = this.stateBits;
            }
            // doPointer is always added, even alongside other bits; it is tested first both here
            // and on the fast path.
            if (LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0);
                stateBits_ = stateBits_ | 0x00000002 /* add-state_0 doPointer */;
                this.stateBits = stateBits_;
                return doPointer(arg0Value_, arg1);
            }
            // Once uncached doTyped is active, per-receiver caching for doTyped is skipped for
            // good.
            if ((stateBits_ & 0x00000008) == 0 /* is-not-state_0 doTyped (uncached) */) {
                // Retry loop: if the compare-and-set on the list head fails, the whole search
                // restarts from a fresh volatile read.
                while (true) {
                    int typedCacheLength_ = 0;
                    ToLLVMNodeGen.WrapPointerNodeGen.TypedCache s2_ = TYPED_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.WrapPointerNodeGen.TypedCache s2_original_ = s2_;
                    // Walks past entries that do not fit, counting how many were passed; the loop
                    // stops at the first entry that fits or at the end of the list.
                    while (s2_ != null && (!s2_.nativeTypes_.accepts(arg0) || ToLLVM.WrapPointer.isPointer(arg0) || (arg1 == null) || s2_.nativeTypes_.hasNativeType(arg0))) {
                        s2_ = s2_.next_;
                        typedCacheLength_++;
                    }
                    if (s2_ == null) {
                        // No entry fits: a new library is created for this receiver, and it is
                        // used only if the guard holds and fewer than three entries exist. With
                        // entries at lengths 0, 1 and 2 accepted, a fourth distinct receiver finds
                        // length 3 and goes to the uncached path.
                        if (!ToLLVM.WrapPointer.isPointer(arg0) && arg1 != null) {
                            NativeTypeLibrary typedLibrary__ = this.insert(ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.create(arg0));
                            if (!typedLibrary__.hasNativeType(arg0) && typedCacheLength_ < (3)) {
                                // The new entry takes the old head as its next_, so it is pushed
                                // onto the front of the list.
                                s2_ = this.insert(new ToLLVMNodeGen.WrapPointerNodeGen.TypedCache(s2_original_));
                                Objects.requireNonNull(s2_.insert(typedLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.nativeTypes_ = typedLibrary__;
                                // Fails if another thread changed the head since it was read; the
                                // continue re-reads and searches again, which may find that
                                // thread's entry.
                                if (!TYPED_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                                    continue;
                                }
                                // The cached-typed bit is set only after the entry is visible
                                // through the list head.
                                stateBits_ = stateBits_ | 0x00000004 /* add-state_0 doTyped (cached) */;
                                this.stateBits = stateBits_;
                            }
                        }
                    }
                    // s2_ is still null when the guard failed or the list was full; break then
                    // moves on to the uncached attempt.
                    if (s2_ != null) {
                        return doTyped(arg0, arg1, s2_.nativeTypes_);
                    }
                    break;
                }
            }
            {
                // Uncached doTyped: if its guards hold, the per-receiver list is dropped and the
                // bits move from 0x04 to 0x08. For example, 0x06 & 0xfffffffb gives 0x02, then |
                // 0x08 gives 0x0A.
                NativeTypeLibrary typedLibrary__1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!ToLLVM.WrapPointer.isPointer(arg0) && arg1 != null) {
                        typedLibrary__1 = ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.getUncached();
                        if (!typedLibrary__1.hasNativeType(arg0)) {
                            typedCache = null;
                            stateBits_ = stateBits_ & 0xfffffffb /* remove-state_0 doTyped (cached) */;
                            stateBits_ = stateBits_ | 0x00000008 /* add-state_0 doTyped (uncached) */;
                            this.stateBits = stateBits_;
                            return doTyped(arg0, arg1, typedLibrary__1);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Same cache scheme as for doTyped, for the untyped list with its own three-entry
            // limit.
            if ((stateBits_ & 0x00000020) == 0 /* is-not-state_0 doUntyped (uncached) */) {
                while (true) {
                    int untypedCacheLength_ = 0;
                    ToLLVMNodeGen.WrapPointerNodeGen.UntypedCache s4_ = UNTYPED_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.WrapPointerNodeGen.UntypedCache s4_original_ = s4_;
                    // Skips entries whose library does not accept the receiver, or where arg0 is a
                    // pointer, or where a non-null type comes with no native type.
                    while (s4_ != null && (!s4_.nativeTypes_.accepts(arg0) || ToLLVM.WrapPointer.isPointer(arg0) || (arg1 != null && !s4_.nativeTypes_.hasNativeType(arg0)))) {
                        s4_ = s4_.next_;
                        untypedCacheLength_++;
                    }
                    if (s4_ == null) {
                        if (!ToLLVM.WrapPointer.isPointer(arg0)) {
                            NativeTypeLibrary untypedLibrary__ = this.insert(ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.create(arg0));
                            // The guard is tested on the library just created for this receiver;
                            // the entry is linked in only when it passes and the list holds fewer
                            // than three entries.
                            if ((arg1 == null || untypedLibrary__.hasNativeType(arg0)) && untypedCacheLength_ < (3)) {
                                s4_ = this.insert(new ToLLVMNodeGen.WrapPointerNodeGen.UntypedCache(s4_original_));
                                Objects.requireNonNull(s4_.insert(untypedLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.nativeTypes_ = untypedLibrary__;
                                if (!UNTYPED_CACHE_UPDATER.compareAndSet(this, s4_original_, s4_)) {
                                    continue;
                                }
                                stateBits_ = stateBits_ | 0x00000010 /* add-state_0 doUntyped (cached) */;
                                this.stateBits = stateBits_;
                            }
                        }
                    }
                    if (s4_ != null) {
                        return doUntyped(arg0, arg1, s4_.nativeTypes_);
                    }
                    break;
                }
            }
            {
                // Uncached doUntyped: the untyped list is dropped and the bits move from 0x10 to
                // 0x20, in the same way as for doTyped.
                NativeTypeLibrary untypedLibrary__1 = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    if (!ToLLVM.WrapPointer.isPointer(arg0)) {
                        untypedLibrary__1 = ToLLVMNodeGen.NATIVE_TYPE_LIBRARY.getUncached();
                        if (arg1 == null || untypedLibrary__1.hasNativeType(arg0)) {
                            untypedCache = null;
                            stateBits_ = stateBits_ & 0xffffffef /* remove-state_0 doUntyped (cached) */;
                            stateBits_ = stateBits_ | 0x00000020 /* add-state_0 doUntyped (uncached) */;
                            this.stateBits = stateBits_;
                            return doUntyped(arg0, arg1, untypedLibrary__1);
                        }
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
            }
            // Reached when arg0 is not an LLVMTypes pointer and every typed and untyped guard
            // fails, for example when WrapPointer.isPointer(arg0) is true.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }

        /**
         * AOT preparation activates only doPointer plus the AOT bit, giving 0x03 from a fresh
         * node. No library entries are created, so typed and untyped inputs are specialized at run
         * time after resetAOT.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
                return;
            }
            this.stateBits = this.stateBits | 0x00000002 /* add-state_0 doPointer */;
            this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
        }

        /**
         * Clearing the bits is enough here, since prepareForAOT installs no children or cache
         * entries.
         */
        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Head of the doTyped list; it is read and updated through TYPED_CACHE_UPDATER, and set to
         * null when uncached doTyped takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private TypedCache typedCache;

        /**
         * One list entry: a NativeTypeLibrary specialized to a receiver, plus the link to the next
         * entry. Both are children, so entries and libraries are adopted into this node's tree.
         */
        @GeneratedBy(ToLLVM.WrapPointer.class)
        @DenyReplace
        private static final class TypedCache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child TypedCache next_;
            @Node.Child NativeTypeLibrary nativeTypes_;

            TypedCache(TypedCache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Head of the doUntyped list, updated through UNTYPED_CACHE_UPDATER and dropped when
         * uncached doUntyped takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private UntypedCache untypedCache;

        /**
         * Entry of the untyped list, with the same shape as TypedCache but kept as its own type so
         * the two lists cannot be mixed.
         */
        @GeneratedBy(ToLLVM.WrapPointer.class)
        @DenyReplace
        private static final class UntypedCache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child UntypedCache next_;
            @Node.Child NativeTypeLibrary nativeTypes_;

            UntypedCache(UntypedCache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Builds the exception outside compiled code; the uncached WrapPointer uses it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0, Object arg1) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1);
        }

        /**
         * Each call yields a new cached WrapPointer with empty lists; ReadValue creates one for
         * its pointer specialization.
         */
        @NeverDefault
        public static ToLLVM.WrapPointer create() {
            return new WrapPointerNodeGen();
        }

        @NeverDefault
        public static ToLLVM.WrapPointer getUncached() {
            return UNCACHED;
        }
        /**
         * Single shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless WrapPointer: it applies the same guard order as the cached node but asks the
         * uncached NativeTypeLibrary for arg0 on every check and every call.
         */
        @GeneratedBy(ToLLVM.WrapPointer.class)
        @DenyReplace
        private static final class Uncached extends ToLLVM.WrapPointer implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            protected LLVMPointer execute(Object arg0, LLVMInteropType.Structured arg1) {
                if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0);
                    return doPointer(arg0Value_, arg1);
                }
                // A non-null type whose receiver reports no native type goes to doTyped; the
                // library is looked up again for the call.
                if (!ToLLVM.WrapPointer.isPointer(arg0) && arg1 != null && !NATIVE_TYPE_LIBRARY.getUncached(arg0).hasNativeType(arg0)) {
                    return doTyped(arg0, arg1, NATIVE_TYPE_LIBRARY.getUncached(arg0));
                }
                // A null type, or a receiver that reports a native type, goes to doUntyped.
                if (!ToLLVM.WrapPointer.isPointer(arg0) && (arg1 == null || NATIVE_TYPE_LIBRARY.getUncached(arg0).hasNativeType(arg0))) {
                    return doUntyped(arg0, arg1, NATIVE_TYPE_LIBRARY.getUncached(arg0));
                }
                throw newUnsupportedSpecializationException(this, arg0, arg1);
            }
        }
    }

    /**
     * Debug Information: This class is auto-generated from the
     * com.oracle.truffle.llvm.runtime.interop.convert.ToLLVM.ReadValue.
     */
    @GeneratedBy(ToLLVM.ReadValue.class)
    static final class ReadValueNodeGen extends ToLLVM.ReadValue implements GenerateAOT.Provider {

        /**
         * One compare-and-set handle per value kind; each guards the head of that kind's
         * per-receiver InteropLibrary list.
         */
        static final InlineSupport.ReferenceField<I1Cache> I1_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i1Cache", I1Cache.class);
        static final InlineSupport.ReferenceField<I8Cache> I8_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i8Cache", I8Cache.class);
        static final InlineSupport.ReferenceField<I16Cache> I16_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i16Cache", I16Cache.class);
        static final InlineSupport.ReferenceField<I32Cache> I32_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i32Cache", I32Cache.class);
        static final InlineSupport.ReferenceField<I64Cache> I64_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i64Cache", I64Cache.class);
        static final InlineSupport.ReferenceField<FloatCache> FLOAT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "floatCache", FloatCache.class);
        static final InlineSupport.ReferenceField<DoubleCache> DOUBLE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "doubleCache", DoubleCache.class);

        /**
         * Bit layout: 0x01 AOT-prepared; for I1, I8, I16, I32, I64, FLOAT and DOUBLE, the
         * cached-list bits are 0x02, 0x08, 0x20, 0x80, 0x200, 0x800, 0x2000 and the uncached bits
         * are twice each of those; 0x8000 means doPointer. For each kind the cached and uncached
         * bits are never set together.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * All lists and the WrapPointer child start empty; they are filled only on demand by
         * executeAndSpecialize or by prepareForAOT.
         */
        private ReadValueNodeGen() {
            this.i1Cache = null;
            this.i8Cache = null;
            this.i16Cache = null;
            this.i32Cache = null;
            this.i64Cache = null;
            this.floatCache = null;
            this.doubleCache = null;
            this.pointerWrap = null;
        }

        /**
         * Reads arg0 according to arg1.kind, trying for each kind its cached list and then its
         * uncached form, with POINTER last through the WrapPointer child. Every guard reads
         * arg1.kind, so arg1 must be non-null. UnsupportedMessageException from the interop reads
         * is passed on to the caller.
         */
        @Override
        @ExplodeLoop
        protected Object execute(Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
                int stateBits_ = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (stateBits_ & 0X00000001) != 0 /* is-active AOT */) {
                    return this.executeAndSpecialize(arg0, arg1);
                }
                // 0xFFFE covers bits 0x02 through 0x8000, every specialization except AOT.
                if ((stateBits_ & 0X0000FFFE) != 0 /* is-active doI1(Object, LLVMInteropType.Value, InteropLibrary) || doI8(Object, LLVMInteropType.Value, InteropLibrary) || doI16(Object, LLVMInteropType.Value, InteropLibrary) || doI32(Object, LLVMInteropType.Value, InteropLibrary) || doI64(Object, LLVMInteropType.Value, InteropLibrary) || doFloat(Object, LLVMInteropType.Value, InteropLibrary) || doDouble(Object, LLVMInteropType.Value, InteropLibrary) || doPointer(Object, LLVMInteropType.Value, WrapPointer) */) {
                    if ((stateBits_ & 0x00000002 /* is-state_0 doI1(Object, LLVMInteropType.Value, InteropLibrary) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadValueNodeGen.I1Cache s0_ = this.i1Cache;
                            while (s0_ != null) {
                                // An entry fits only if its library accepts this receiver and the
                                // kind matches, so a library cached for one receiver is never used
                                // for another.
                                if (s0_.interop_.accepts(arg0)
                                            && arg1.kind == LLVMInteropType.ValueKind.I1) {
                                    return ToLLVM.ReadValue.doI1(arg0, arg1, s0_.interop_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                    }
                    // Uncached I1 reads go through i1Boundary, which keeps the uncached library
                    // lookup out of compiled code.
                    if ((stateBits_ & 0x00000004 /* is-state_0 doI1_(Object, LLVMInteropType.Value, InteropLibrary) */) != 0
                                && arg1.kind == LLVMInteropType.ValueKind.I1) {
                        return i1Boundary(stateBits_, arg0, arg1);
                    }
                    if ((stateBits_ & 0x00000008 /* is-state_0 doI8(Object, LLVMInteropType.Value, InteropLibrary) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadValueNodeGen.I8Cache s2_ = this.i8Cache;
                            while (s2_ != null) {
                                if (s2_.interop_.accepts(arg0)
                                            && arg1.kind == LLVMInteropType.ValueKind.I8) {
                                    return ToLLVM.ReadValue.doI8(arg0, arg1, s2_.interop_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000010 /* is-state_0 doI8_(Object, LLVMInteropType.Value, InteropLibrary) */) != 0
                                && arg1.kind == LLVMInteropType.ValueKind.I8) {
                        return i8Boundary(stateBits_, arg0, arg1);
                    }
                    if ((stateBits_ & 0x00000020 /* is-state_0 doI16(Object, LLVMInteropType.Value, InteropLibrary) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadValueNodeGen.I16Cache s4_ = this.i16Cache;
                            while (s4_ != null) {
                                if (s4_.interop_.accepts(arg0)
                                            && arg1.kind == LLVMInteropType.ValueKind.I16) {
                                    return ToLLVM.ReadValue.doI16(arg0, arg1, s4_.interop_);
                                }
                                s4_ = s4_.next_;
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000040 /* is-state_0 doI16_(Object, LLVMInteropType.Value, InteropLibrary) */) != 0
                                && arg1.kind == LLVMInteropType.ValueKind.I16) {
                        return i16Boundary(stateBits_, arg0, arg1);
                    }
                    if ((stateBits_ & 0x00000080 /* is-state_0 doI32(Object, LLVMInteropType.Value, InteropLibrary) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadValueNodeGen.I32Cache s6_ = this.i32Cache;
                            while (s6_ != null) {
                                if (s6_.interop_.accepts(arg0)
                                            && arg1.kind == LLVMInteropType.ValueKind.I32) {
                                    return ToLLVM.ReadValue.doI32(arg0, arg1, s6_.interop_);
                                }
                                s6_ = s6_.next_;
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000100 /* is-state_0 doI32_(Object, LLVMInteropType.Value, InteropLibrary) */) != 0
                                && arg1.kind == LLVMInteropType.ValueKind.I32) {
                        return i32Boundary(stateBits_, arg0, arg1);
                    }
                    if ((stateBits_ & 0x00000200 /* is-state_0 doI64(Object, LLVMInteropType.Value, InteropLibrary) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadValueNodeGen.I64Cache s8_ = this.i64Cache;
                            while (s8_ != null) {
                                if (s8_.interop_.accepts(arg0)
                                            && arg1.kind == LLVMInteropType.ValueKind.I64) {
                                    return ToLLVM.ReadValue.doI64(arg0, arg1, s8_.interop_);
                                }
                                s8_ = s8_.next_;
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000400 /* is-state_0 doI64_(Object, LLVMInteropType.Value, InteropLibrary) */) != 0
                                && arg1.kind == LLVMInteropType.ValueKind.I64) {
                        return i64Boundary(stateBits_, arg0, arg1);
                    }
                    if ((stateBits_ & 0x00000800 /* is-state_0 doFloat(Object, LLVMInteropType.Value, InteropLibrary) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadValueNodeGen.FloatCache s10_ = this.floatCache;
                            while (s10_ != null) {
                                if (s10_.interop_.accepts(arg0)
                                            && arg1.kind == LLVMInteropType.ValueKind.FLOAT) {
                                    return ToLLVM.ReadValue.doFloat(arg0, arg1, s10_.interop_);
                                }
                                s10_ = s10_.next_;
                            }
                        }
                    }
                    if ((stateBits_ & 0x00001000 /* is-state_0 doFloat_(Object, LLVMInteropType.Value, InteropLibrary) */) != 0
                                && arg1.kind == LLVMInteropType.ValueKind.FLOAT) {
                        return floatBoundary(stateBits_, arg0, arg1);
                    }
                    if ((stateBits_ & 0x00002000 /* is-state_0 doDouble(Object, LLVMInteropType.Value, InteropLibrary) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadValueNodeGen.DoubleCache s12_ = this.doubleCache;
                            while (s12_ != null) {
                                if (s12_.interop_.accepts(arg0)
                                            && arg1.kind == LLVMInteropType.ValueKind.DOUBLE) {
                                    return ToLLVM.ReadValue.doDouble(arg0, arg1, s12_.interop_);
                                }
                                s12_ = s12_.next_;
                            }
                        }
                    }
                    if ((stateBits_ & 0x00004000 /* is-state_0 doDouble_(Object, LLVMInteropType.Value, InteropLibrary) */) != 0
                                && arg1.kind == LLVMInteropType.ValueKind.DOUBLE) {
                        return doubleBoundary(stateBits_, arg0, arg1);
                    }
                    // The pointer specialization has no receiver check; it needs only the
                    // WrapPointer child, which does its own specialization.
                    if ((stateBits_ & 0x00008000 /* is-state_0 doPointer(Object, LLVMInteropType.Value, WrapPointer) */) != 0) {
                        ToLLVM.WrapPointer pointerWrap_ = this.pointerWrap;
                        if (pointerWrap_ != null
                                    && arg1.kind == LLVMInteropType.ValueKind.POINTER) {
                            return ToLLVM.ReadValue.doPointer(arg0, arg1, pointerWrap_);
                        }
                    }
                }
                // No active specialization fit the kind and receiver, so compiled code is
                // invalidated and specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1);
        }

        /**
         * Reads an I1 value with the uncached InteropLibrary for arg0, behind a boundary and with
         * this node as encapsulating node; the previous encapsulating node is restored in finally,
         * including when the read throws.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i1Boundary(int stateBits_, Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(arg0);
                    return ToLLVM.ReadValue.doI1(arg0, arg1, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * I8 counterpart of i1Boundary, with the same boundary and encapsulating-node handling.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i8Boundary(int stateBits_, Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(arg0);
                    return ToLLVM.ReadValue.doI8(arg0, arg1, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * I16 counterpart of i1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i16Boundary(int stateBits_, Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(arg0);
                    return ToLLVM.ReadValue.doI16(arg0, arg1, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * I32 counterpart of i1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i32Boundary(int stateBits_, Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(arg0);
                    return ToLLVM.ReadValue.doI32(arg0, arg1, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * I64 counterpart of i1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i64Boundary(int stateBits_, Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(arg0);
                    return ToLLVM.ReadValue.doI64(arg0, arg1, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * FLOAT counterpart of i1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object floatBoundary(int stateBits_, Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(arg0);
                    return ToLLVM.ReadValue.doFloat(arg0, arg1, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * DOUBLE counterpart of i1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object doubleBoundary(int stateBits_, Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(arg0);
                    return ToLLVM.ReadValue.doDouble(arg0, arg1, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Handles kinds in a fixed order, I1 through DOUBLE, then POINTER. For each kind, the
         * cached list is tried unless that kind's uncached bit is set; when the list is full the
         * uncached form takes over. Example for I32: three receivers get entries at lengths 0, 1
         * and 2; a fourth finds length 3, so i32Cache is set to null, 0x80 is cleared and 0x100 is
         * set, and all later I32 reads use the uncached library.
         */
        private Object executeAndSpecialize(Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
                this.resetAOT();
                stateBits_ = this.stateBits;
            }
            if ((stateBits_ & 0x00000004) == 0 /* is-not-state_0 doI1_(Object, LLVMInteropType.Value, InteropLibrary) */) {
                while (true) {
                    int i1CacheLength_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I1Cache s0_ = I1_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.ReadValueNodeGen.I1Cache s0_original_ = s0_;
                    // Walks past entries whose library rejects the receiver, counting them. If the
                    // kind differs, every entry is skipped and s0_ ends as null.
                    while (s0_ != null && (!s0_.interop_.accepts(arg0) || arg1.kind != LLVMInteropType.ValueKind.I1)) {
                        s0_ = s0_.next_;
                        i1CacheLength_++;
                    }
                    // Adds an entry only for kind I1 and only while fewer than three entries
                    // exist.
                    if (s0_ == null && arg1.kind == LLVMInteropType.ValueKind.I1 && i1CacheLength_ < (3)) {
                        s0_ = this.insert(new ToLLVMNodeGen.ReadValueNodeGen.I1Cache(s0_original_));
                        // The library is created for this specific receiver and adopted by the new
                        // entry, not by this node.
                        InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY.create(arg0));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_.interop_ = interop__;
                        // If another thread replaced the head, the loop restarts with a fresh read
                        // instead of overwriting that thread's entry.
                        if (!I1_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                            continue;
                        }
                        stateBits_ = stateBits_ | 0x00000002 /* add-state_0 doI1(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                    }
                    // Either a matching existing entry or the newly linked one serves the read.
                    if (s0_ != null) {
                        return ToLLVM.ReadValue.doI1(arg0, arg1, s0_.interop_);
                    }
                    break;
                }
            }
            {
                // Uncached I1: reached only when the kind is I1 and no entry could be used. The
                // list and its bit are dropped in favour of the uncached bit, so I1 reads stop
                // caching per receiver.
                InteropLibrary interop__1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (arg1.kind == LLVMInteropType.ValueKind.I1) {
                        interop__1 = INTEROP_LIBRARY.getUncached(arg0);
                        this.i1Cache = null;
                        stateBits_ = stateBits_ & 0xfffffffd /* remove-state_0 doI1(Object, LLVMInteropType.Value, InteropLibrary) */;
                        stateBits_ = stateBits_ | 0x00000004 /* add-state_0 doI1_(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                        return ToLLVM.ReadValue.doI1(arg0, arg1, interop__1);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Same cached-then-uncached scheme for I8, limited to three entries.
            if ((stateBits_ & 0x00000010) == 0 /* is-not-state_0 doI8_(Object, LLVMInteropType.Value, InteropLibrary) */) {
                while (true) {
                    int i8CacheLength_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I8Cache s2_ = I8_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.ReadValueNodeGen.I8Cache s2_original_ = s2_;
                    while (s2_ != null && (!s2_.interop_.accepts(arg0) || arg1.kind != LLVMInteropType.ValueKind.I8)) {
                        s2_ = s2_.next_;
                        i8CacheLength_++;
                    }
                    if (s2_ == null && arg1.kind == LLVMInteropType.ValueKind.I8 && i8CacheLength_ < (3)) {
                        s2_ = this.insert(new ToLLVMNodeGen.ReadValueNodeGen.I8Cache(s2_original_));
                        InteropLibrary interop__ = s2_.insert(INTEROP_LIBRARY.create(arg0));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.interop_ = interop__;
                        if (!I8_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                            continue;
                        }
                        stateBits_ = stateBits_ | 0x00000008 /* add-state_0 doI8(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                    }
                    if (s2_ != null) {
                        return ToLLVM.ReadValue.doI8(arg0, arg1, s2_.interop_);
                    }
                    break;
                }
            }
            {
                // Uncached I8: replaces the list, moving from 0x08 to 0x10.
                InteropLibrary interop__2 = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    if (arg1.kind == LLVMInteropType.ValueKind.I8) {
                        interop__2 = INTEROP_LIBRARY.getUncached(arg0);
                        this.i8Cache = null;
                        stateBits_ = stateBits_ & 0xfffffff7 /* remove-state_0 doI8(Object, LLVMInteropType.Value, InteropLibrary) */;
                        stateBits_ = stateBits_ | 0x00000010 /* add-state_0 doI8_(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                        return ToLLVM.ReadValue.doI8(arg0, arg1, interop__2);
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
            }
            // Same scheme for I16.
            if ((stateBits_ & 0x00000040) == 0 /* is-not-state_0 doI16_(Object, LLVMInteropType.Value, InteropLibrary) */) {
                while (true) {
                    int i16CacheLength_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I16Cache s4_ = I16_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.ReadValueNodeGen.I16Cache s4_original_ = s4_;
                    while (s4_ != null && (!s4_.interop_.accepts(arg0) || arg1.kind != LLVMInteropType.ValueKind.I16)) {
                        s4_ = s4_.next_;
                        i16CacheLength_++;
                    }
                    if (s4_ == null && arg1.kind == LLVMInteropType.ValueKind.I16 && i16CacheLength_ < (3)) {
                        s4_ = this.insert(new ToLLVMNodeGen.ReadValueNodeGen.I16Cache(s4_original_));
                        InteropLibrary interop__ = s4_.insert(INTEROP_LIBRARY.create(arg0));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.interop_ = interop__;
                        if (!I16_CACHE_UPDATER.compareAndSet(this, s4_original_, s4_)) {
                            continue;
                        }
                        stateBits_ = stateBits_ | 0x00000020 /* add-state_0 doI16(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                    }
                    if (s4_ != null) {
                        return ToLLVM.ReadValue.doI16(arg0, arg1, s4_.interop_);
                    }
                    break;
                }
            }
            {
                // Uncached I16: the list is dropped and the bits move from 0x20 to 0x40.
                InteropLibrary interop__3 = null;
                EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                Node prev_2 = encapsulating_2.set(this);
                try {
                    if (arg1.kind == LLVMInteropType.ValueKind.I16) {
                        interop__3 = INTEROP_LIBRARY.getUncached(arg0);
                        this.i16Cache = null;
                        stateBits_ = stateBits_ & 0xffffffdf /* remove-state_0 doI16(Object, LLVMInteropType.Value, InteropLibrary) */;
                        stateBits_ = stateBits_ | 0x00000040 /* add-state_0 doI16_(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                        return ToLLVM.ReadValue.doI16(arg0, arg1, interop__3);
                    }
                } finally {
                    encapsulating_2.set(prev_2);
                }
            }
            // Same scheme for I32.
            if ((stateBits_ & 0x00000100) == 0 /* is-not-state_0 doI32_(Object, LLVMInteropType.Value, InteropLibrary) */) {
                while (true) {
                    int i32CacheLength_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I32Cache s6_ = I32_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.ReadValueNodeGen.I32Cache s6_original_ = s6_;
                    while (s6_ != null && (!s6_.interop_.accepts(arg0) || arg1.kind != LLVMInteropType.ValueKind.I32)) {
                        s6_ = s6_.next_;
                        i32CacheLength_++;
                    }
                    if (s6_ == null && arg1.kind == LLVMInteropType.ValueKind.I32 && i32CacheLength_ < (3)) {
                        s6_ = this.insert(new ToLLVMNodeGen.ReadValueNodeGen.I32Cache(s6_original_));
                        InteropLibrary interop__ = s6_.insert(INTEROP_LIBRARY.create(arg0));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s6_.interop_ = interop__;
                        if (!I32_CACHE_UPDATER.compareAndSet(this, s6_original_, s6_)) {
                            continue;
                        }
                        stateBits_ = stateBits_ | 0x00000080 /* add-state_0 doI32(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                    }
                    if (s6_ != null) {
                        return ToLLVM.ReadValue.doI32(arg0, arg1, s6_.interop_);
                    }
                    break;
                }
            }
            {
                // Uncached I32: the list is dropped and the bits move from 0x80 to 0x100.
                InteropLibrary interop__4 = null;
                EncapsulatingNodeReference encapsulating_3 = EncapsulatingNodeReference.getCurrent();
                Node prev_3 = encapsulating_3.set(this);
                try {
                    if (arg1.kind == LLVMInteropType.ValueKind.I32) {
                        interop__4 = INTEROP_LIBRARY.getUncached(arg0);
                        this.i32Cache = null;
                        stateBits_ = stateBits_ & 0xffffff7f /* remove-state_0 doI32(Object, LLVMInteropType.Value, InteropLibrary) */;
                        stateBits_ = stateBits_ | 0x00000100 /* add-state_0 doI32_(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                        return ToLLVM.ReadValue.doI32(arg0, arg1, interop__4);
                    }
                } finally {
                    encapsulating_3.set(prev_3);
                }
            }
            // Same scheme for I64.
            if ((stateBits_ & 0x00000400) == 0 /* is-not-state_0 doI64_(Object, LLVMInteropType.Value, InteropLibrary) */) {
                while (true) {
                    int i64CacheLength_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I64Cache s8_ = I64_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.ReadValueNodeGen.I64Cache s8_original_ = s8_;
                    while (s8_ != null && (!s8_.interop_.accepts(arg0) || arg1.kind != LLVMInteropType.ValueKind.I64)) {
                        s8_ = s8_.next_;
                        i64CacheLength_++;
                    }
                    if (s8_ == null && arg1.kind == LLVMInteropType.ValueKind.I64 && i64CacheLength_ < (3)) {
                        s8_ = this.insert(new ToLLVMNodeGen.ReadValueNodeGen.I64Cache(s8_original_));
                        InteropLibrary interop__ = s8_.insert(INTEROP_LIBRARY.create(arg0));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s8_.interop_ = interop__;
                        if (!I64_CACHE_UPDATER.compareAndSet(this, s8_original_, s8_)) {
                            continue;
                        }
                        stateBits_ = stateBits_ | 0x00000200 /* add-state_0 doI64(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                    }
                    if (s8_ != null) {
                        return ToLLVM.ReadValue.doI64(arg0, arg1, s8_.interop_);
                    }
                    break;
                }
            }
            {
                // Uncached I64: the list is dropped and the bits move from 0x200 to 0x400.
                InteropLibrary interop__5 = null;
                EncapsulatingNodeReference encapsulating_4 = EncapsulatingNodeReference.getCurrent();
                Node prev_4 = encapsulating_4.set(this);
                try {
                    if (arg1.kind == LLVMInteropType.ValueKind.I64) {
                        interop__5 = INTEROP_LIBRARY.getUncached(arg0);
                        this.i64Cache = null;
                        stateBits_ = stateBits_ & 0xfffffdff /* remove-state_0 doI64(Object, LLVMInteropType.Value, InteropLibrary) */;
                        stateBits_ = stateBits_ | 0x00000400 /* add-state_0 doI64_(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                        return ToLLVM.ReadValue.doI64(arg0, arg1, interop__5);
                    }
                } finally {
                    encapsulating_4.set(prev_4);
                }
            }
            // Same scheme for FLOAT.
            if ((stateBits_ & 0x00001000) == 0 /* is-not-state_0 doFloat_(Object, LLVMInteropType.Value, InteropLibrary) */) {
                while (true) {
                    int floatCacheLength_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.FloatCache s10_ = FLOAT_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.ReadValueNodeGen.FloatCache s10_original_ = s10_;
                    while (s10_ != null && (!s10_.interop_.accepts(arg0) || arg1.kind != LLVMInteropType.ValueKind.FLOAT)) {
                        s10_ = s10_.next_;
                        floatCacheLength_++;
                    }
                    if (s10_ == null && arg1.kind == LLVMInteropType.ValueKind.FLOAT && floatCacheLength_ < (3)) {
                        s10_ = this.insert(new ToLLVMNodeGen.ReadValueNodeGen.FloatCache(s10_original_));
                        InteropLibrary interop__ = s10_.insert(INTEROP_LIBRARY.create(arg0));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s10_.interop_ = interop__;
                        if (!FLOAT_CACHE_UPDATER.compareAndSet(this, s10_original_, s10_)) {
                            continue;
                        }
                        stateBits_ = stateBits_ | 0x00000800 /* add-state_0 doFloat(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                    }
                    if (s10_ != null) {
                        return ToLLVM.ReadValue.doFloat(arg0, arg1, s10_.interop_);
                    }
                    break;
                }
            }
            {
                // Uncached FLOAT: the list is dropped and the bits move from 0x800 to 0x1000.
                InteropLibrary interop__6 = null;
                EncapsulatingNodeReference encapsulating_5 = EncapsulatingNodeReference.getCurrent();
                Node prev_5 = encapsulating_5.set(this);
                try {
                    if (arg1.kind == LLVMInteropType.ValueKind.FLOAT) {
                        interop__6 = INTEROP_LIBRARY.getUncached(arg0);
                        this.floatCache = null;
                        stateBits_ = stateBits_ & 0xfffff7ff /* remove-state_0 doFloat(Object, LLVMInteropType.Value, InteropLibrary) */;
                        stateBits_ = stateBits_ | 0x00001000 /* add-state_0 doFloat_(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                        return ToLLVM.ReadValue.doFloat(arg0, arg1, interop__6);
                    }
                } finally {
                    encapsulating_5.set(prev_5);
                }
            }
            // Same scheme for DOUBLE.
            if ((stateBits_ & 0x00004000) == 0 /* is-not-state_0 doDouble_(Object, LLVMInteropType.Value, InteropLibrary) */) {
                while (true) {
                    int doubleCacheLength_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.DoubleCache s12_ = DOUBLE_CACHE_UPDATER.getVolatile(this);
                    ToLLVMNodeGen.ReadValueNodeGen.DoubleCache s12_original_ = s12_;
                    while (s12_ != null && (!s12_.interop_.accepts(arg0) || arg1.kind != LLVMInteropType.ValueKind.DOUBLE)) {
                        s12_ = s12_.next_;
                        doubleCacheLength_++;
                    }
                    if (s12_ == null && arg1.kind == LLVMInteropType.ValueKind.DOUBLE && doubleCacheLength_ < (3)) {
                        s12_ = this.insert(new ToLLVMNodeGen.ReadValueNodeGen.DoubleCache(s12_original_));
                        InteropLibrary interop__ = s12_.insert(INTEROP_LIBRARY.create(arg0));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s12_.interop_ = interop__;
                        if (!DOUBLE_CACHE_UPDATER.compareAndSet(this, s12_original_, s12_)) {
                            continue;
                        }
                        stateBits_ = stateBits_ | 0x00002000 /* add-state_0 doDouble(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                    }
                    if (s12_ != null) {
                        return ToLLVM.ReadValue.doDouble(arg0, arg1, s12_.interop_);
                    }
                    break;
                }
            }
            {
                // Uncached DOUBLE: the list is dropped and the bits move from 0x2000 to 0x4000.
                InteropLibrary interop__7 = null;
                EncapsulatingNodeReference encapsulating_6 = EncapsulatingNodeReference.getCurrent();
                Node prev_6 = encapsulating_6.set(this);
                try {
                    if (arg1.kind == LLVMInteropType.ValueKind.DOUBLE) {
                        interop__7 = INTEROP_LIBRARY.getUncached(arg0);
                        this.doubleCache = null;
                        stateBits_ = stateBits_ & 0xffffdfff /* remove-state_0 doDouble(Object, LLVMInteropType.Value, InteropLibrary) */;
                        stateBits_ = stateBits_ | 0x00004000 /* add-state_0 doDouble_(Object, LLVMInteropType.Value, InteropLibrary) */;
                        this.stateBits = stateBits_;
                        return ToLLVM.ReadValue.doDouble(arg0, arg1, interop__7);
                    }
                } finally {
                    encapsulating_6.set(prev_6);
                }
            }
            // POINTER creates a fresh WrapPointer child each time this branch runs; the fast path
            // reuses it as long as bit 0x8000 is set and the child is non-null.
            if (arg1.kind == LLVMInteropType.ValueKind.POINTER) {
                ToLLVM.WrapPointer wrapPointerNode__ = this.insert(WrapPointerNodeGen.create());
                Objects.requireNonNull(wrapPointerNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.pointerWrap = wrapPointerNode__;
                stateBits_ = stateBits_ | 0x00008000 /* add-state_0 doPointer(Object, LLVMInteropType.Value, WrapPointer) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadValue.doPointer(arg0, arg1, wrapPointerNode__);
            }
            // Thrown for any kind other than the eight handled above.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }

        /**
         * AOT preparation installs and recursively prepares only the WrapPointer child and sets
         * 0x8000 plus 0x01. No InteropLibrary lists are prepared, so the numeric kinds specialize
         * at run time after resetAOT.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
                return;
            }
            ToLLVM.WrapPointer wrapPointerNode = this.insert(WrapPointerNodeGen.create());
            Objects.requireNonNull(wrapPointerNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.pointerWrap = wrapPointerNode;
            assert NodeUtil.assertRecursion(pointerWrap, 1);
            ((GenerateAOT.Provider) pointerWrap).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x00008000 /* add-state_0 doPointer(Object, LLVMInteropType.Value, WrapPointer) */;
            this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
        }

        /**
         * Besides clearing the bits, drops the WrapPointer child that prepareForAOT installed, so
         * the first real POINTER read creates a new one.
         */
        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
            this.pointerWrap = null;
        }

        /**
         * Head of the I1 list, read and replaced through I1_CACHE_UPDATER and nulled when uncached
         * I1 takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private I1Cache i1Cache;

        /**
         * One I1 list entry holding an InteropLibrary bound to the receiver it was created for,
         * plus the next entry; the other six entry classes below have the same shape for their
         * kinds.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class I1Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child I1Cache next_;
            @Node.Child InteropLibrary interop_;

            I1Cache(I1Cache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Head of the I8 list, managed through I8_CACHE_UPDATER.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private I8Cache i8Cache;

        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class I8Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child I8Cache next_;
            @Node.Child InteropLibrary interop_;

            I8Cache(I8Cache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Head of the I16 list, managed through I16_CACHE_UPDATER.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private I16Cache i16Cache;

        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class I16Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child I16Cache next_;
            @Node.Child InteropLibrary interop_;

            I16Cache(I16Cache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Head of the I32 list, managed through I32_CACHE_UPDATER.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private I32Cache i32Cache;

        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class I32Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child I32Cache next_;
            @Node.Child InteropLibrary interop_;

            I32Cache(I32Cache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Head of the I64 list, managed through I64_CACHE_UPDATER.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private I64Cache i64Cache;

        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class I64Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child I64Cache next_;
            @Node.Child InteropLibrary interop_;

            I64Cache(I64Cache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Head of the FLOAT list, managed through FLOAT_CACHE_UPDATER.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private FloatCache floatCache;

        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class FloatCache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child FloatCache next_;
            @Node.Child InteropLibrary interop_;

            FloatCache(FloatCache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Head of the DOUBLE list, managed through DOUBLE_CACHE_UPDATER.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private DoubleCache doubleCache;

        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class DoubleCache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child DoubleCache next_;
            @Node.Child InteropLibrary interop_;

            DoubleCache(DoubleCache next_) {
                this.next_ = next_;
            }

        }

        /**
         * Set by the POINTER specialization or by prepareForAOT, and cleared by resetAOT.
         */
        @Node.Child private ToLLVM.WrapPointer pointerWrap;

        /**
         * Builds the exception outside compiled code; used by the uncached ReadValue.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0, Object arg1) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1);
        }

        /**
         * Each call returns a new cached ReadValue; ToLLVMNodeGen creates one per specialization
         * that needs it.
         */
        @NeverDefault
        public static ToLLVM.ReadValue create() {
            return new ReadValueNodeGen();
        }

        @NeverDefault
        public static ToLLVM.ReadValue getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless ReadValue: it dispatches on arg1.kind in the same order as the cached node,
         * looks up an uncached InteropLibrary for arg0 on every call, and uses the uncached
         * WrapPointer for POINTER.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        @DenyReplace
        private static final class Uncached extends ToLLVM.ReadValue implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            protected Object execute(Object arg0, LLVMInteropType.Value arg1) throws UnsupportedMessageException {
                if (arg1.kind == LLVMInteropType.ValueKind.I1) {
                    return ToLLVM.ReadValue.doI1(arg0, arg1, INTEROP_LIBRARY.getUncached(arg0));
                }
                if (arg1.kind == LLVMInteropType.ValueKind.I8) {
                    return ToLLVM.ReadValue.doI8(arg0, arg1, INTEROP_LIBRARY.getUncached(arg0));
                }
                if (arg1.kind == LLVMInteropType.ValueKind.I16) {
                    return ToLLVM.ReadValue.doI16(arg0, arg1, INTEROP_LIBRARY.getUncached(arg0));
                }
                if (arg1.kind == LLVMInteropType.ValueKind.I32) {
                    return ToLLVM.ReadValue.doI32(arg0, arg1, INTEROP_LIBRARY.getUncached(arg0));
                }
                if (arg1.kind == LLVMInteropType.ValueKind.I64) {
                    return ToLLVM.ReadValue.doI64(arg0, arg1, INTEROP_LIBRARY.getUncached(arg0));
                }
                if (arg1.kind == LLVMInteropType.ValueKind.FLOAT) {
                    return ToLLVM.ReadValue.doFloat(arg0, arg1, INTEROP_LIBRARY.getUncached(arg0));
                }
                if (arg1.kind == LLVMInteropType.ValueKind.DOUBLE) {
                    return ToLLVM.ReadValue.doDouble(arg0, arg1, INTEROP_LIBRARY.getUncached(arg0));
                }
                if (arg1.kind == LLVMInteropType.ValueKind.POINTER) {
                    return ToLLVM.ReadValue.doPointer(arg0, arg1, WrapPointerNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException(this, arg0, arg1);
            }
        }
    }

    /**
     * Debug Information: This class is auto-generated from the
     * com.oracle.truffle.llvm.runtime.interop.convert.ToLLVM.ConvertValue.
     */
    @GeneratedBy(ToLLVM.ConvertValue.class)
    static final class ConvertValueNodeGen extends ToLLVM.ConvertValue implements GenerateAOT.Provider {

        /**
         * Bit 0x01 means AOT-prepared; bits 0x02 through 0x10000 mark the sixteen conversions, one
         * each, in the order tested below. Since no conversion has cached data, bits are only ever
         * added, never swapped.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private ConvertValueNodeGen() {
        }

        /**
         * Converts a boxed value to the target type by testing the Java type of arg0 together with
         * the exact target enum. One boxed type can serve several targets, for example a Long can
         * go to I64, DOUBLE or POINTER, so a type match whose target differs simply moves on to
         * the next check.
         */
        @Override
        protected Object execute(Object arg0, ForeignToLLVM.ForeignToLLVMType arg1) {
                int stateBits_ = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (stateBits_ & 0X00000001) != 0 /* is-active AOT */) {
                    return this.executeAndSpecialize(arg0, arg1);
                }
                // 0x1FFFE is the union of the sixteen conversion bits.
                if ((stateBits_ & 0X0001FFFE) != 0 /* is-active doI1(boolean, ForeignToLLVM.ForeignToLLVMType) || doI8(byte, ForeignToLLVM.ForeignToLLVMType) || doI16(short, ForeignToLLVM.ForeignToLLVMType) || doI32(int, ForeignToLLVM.ForeignToLLVMType) || doI32(float, ForeignToLLVM.ForeignToLLVMType) || doI64(long, ForeignToLLVM.ForeignToLLVMType) || doI64(double, ForeignToLLVM.ForeignToLLVMType) || doI64(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) || doFloat(float, ForeignToLLVM.ForeignToLLVMType) || doFloat(int, ForeignToLLVM.ForeignToLLVMType) || doDouble(double, ForeignToLLVM.ForeignToLLVMType) || doDouble(long, ForeignToLLVM.ForeignToLLVMType) || doDouble(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) || doPointer(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) || doPointer(long, ForeignToLLVM.ForeignToLLVMType) || doPointer(double, ForeignToLLVM.ForeignToLLVMType) */) {
                    if ((stateBits_ & 0x00000002 /* is-state_0 doI1(boolean, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Boolean) {
                        boolean arg0Value1_ = (boolean) arg0;
                        // The target test sits inside the type test, so a Boolean with any target
                        // other than I1 continues to the later checks.
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I1) {
                            return ToLLVM.ConvertValue.doI1(arg0Value1_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000004 /* is-state_0 doI8(byte, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Byte) {
                        byte arg0Value2_ = (byte) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I8) {
                            return ToLLVM.ConvertValue.doI8(arg0Value2_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000008 /* is-state_0 doI16(short, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Short) {
                        short arg0Value3_ = (short) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I16) {
                            return ToLLVM.ConvertValue.doI16(arg0Value3_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000010 /* is-state_0 doI32(int, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Integer) {
                        int arg0Value4_ = (int) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I32) {
                            return ToLLVM.ConvertValue.doI32(arg0Value4_, arg1);
                        }
                    }
                    // A Float with target I32 is handled by this doI32(float) overload, kept
                    // separate from the Integer one above by its own bit 0x20.
                    if ((stateBits_ & 0x00000020 /* is-state_0 doI32(float, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Float) {
                        float arg0Value5_ = (float) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I32) {
                            return ToLLVM.ConvertValue.doI32(arg0Value5_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000040 /* is-state_0 doI64(long, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Long) {
                        long arg0Value6_ = (long) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                            return ToLLVM.ConvertValue.doI64(arg0Value6_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000080 /* is-state_0 doI64(double, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Double) {
                        double arg0Value7_ = (double) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                            return ToLLVM.ConvertValue.doI64(arg0Value7_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000100 /* is-state_0 doI64(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && LLVMTypes.isPointer(arg0)) {
                        LLVMPointer arg0Value8_ = LLVMTypes.asPointer(arg0);
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                            return ToLLVM.ConvertValue.doI64(arg0Value8_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000200 /* is-state_0 doFloat(float, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Float) {
                        float arg0Value9_ = (float) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                            return ToLLVM.ConvertValue.doFloat(arg0Value9_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000400 /* is-state_0 doFloat(int, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Integer) {
                        int arg0Value10_ = (int) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                            return ToLLVM.ConvertValue.doFloat(arg0Value10_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00000800 /* is-state_0 doDouble(double, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Double) {
                        double arg0Value11_ = (double) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                            return ToLLVM.ConvertValue.doDouble(arg0Value11_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00001000 /* is-state_0 doDouble(long, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Long) {
                        long arg0Value12_ = (long) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                            return ToLLVM.ConvertValue.doDouble(arg0Value12_, arg1);
                        }
                    }
                    // 0x6000 groups the two LLVMPointer conversions so the pointer check and
                    // unwrap happen once for both.
                    if ((stateBits_ & 0x00006000) != 0 /* is-active doDouble(LLVMPointer, ForeignToLLVM.ForeignToLLVMType), doPointer(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */
                                && LLVMTypes.isPointer(arg0)) {
                        LLVMPointer arg0Value13_ = LLVMTypes.asPointer(arg0);
                        if ((stateBits_ & 0x00002000 /* is-state_0 doDouble(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                    && arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                            return doDouble(arg0Value13_, arg1);
                        }
                        if ((stateBits_ & 0x00004000 /* is-state_0 doPointer(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                    && arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                            return ToLLVM.ConvertValue.doPointer(arg0Value13_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00008000 /* is-state_0 doPointer(long, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Long) {
                        long arg0Value14_ = (long) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                            return ToLLVM.ConvertValue.doPointer(arg0Value14_, arg1);
                        }
                    }
                    if ((stateBits_ & 0x00010000 /* is-state_0 doPointer(double, ForeignToLLVM.ForeignToLLVMType) */) != 0
                                && arg0 instanceof Double) {
                        double arg0Value15_ = (double) arg0;
                        if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                            return doPointer(arg0Value15_, arg1);
                        }
                    }
                }
                // Nothing active matched the value type and target pair, so compiled code is
                // invalidated and the pair is specialized.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1);
        }

        /**
         * Tests the sixteen type and target pairs in the same order as the fast path, activates
         * the first match and runs it. Example: an Integer with target FLOAT fails the Integer/I32
         * test, passes no check whose target is I32 or I64, and is accepted by the Integer/FLOAT
         * test, which sets 0x400 and returns doFloat.
         */
        private Object executeAndSpecialize(Object arg0, ForeignToLLVM.ForeignToLLVMType arg1) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
                this.resetAOT();
                stateBits_ = this.stateBits;
            }
            // Primitive wrappers are unboxed through an explicit cast before the target test, so
            // the conversion methods receive primitive values.
            if (arg0 instanceof Boolean) {
                boolean arg0Value1_ = (boolean) ((Boolean) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I1) {
                    stateBits_ = stateBits_ | 0x00000002 /* add-state_0 doI1(boolean, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI1(arg0Value1_, arg1);
                }
            }
            if (arg0 instanceof Byte) {
                byte arg0Value2_ = (byte) ((Byte) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I8) {
                    stateBits_ = stateBits_ | 0x00000004 /* add-state_0 doI8(byte, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI8(arg0Value2_, arg1);
                }
            }
            if (arg0 instanceof Short) {
                short arg0Value3_ = (short) ((Short) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I16) {
                    stateBits_ = stateBits_ | 0x00000008 /* add-state_0 doI16(short, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI16(arg0Value3_, arg1);
                }
            }
            if (arg0 instanceof Integer) {
                int arg0Value4_ = (int) ((Integer) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I32) {
                    stateBits_ = stateBits_ | 0x00000010 /* add-state_0 doI32(int, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI32(arg0Value4_, arg1);
                }
            }
            if (arg0 instanceof Float) {
                float arg0Value5_ = (float) ((Float) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I32) {
                    stateBits_ = stateBits_ | 0x00000020 /* add-state_0 doI32(float, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI32(arg0Value5_, arg1);
                }
            }
            if (arg0 instanceof Long) {
                long arg0Value6_ = (long) ((Long) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                    stateBits_ = stateBits_ | 0x00000040 /* add-state_0 doI64(long, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI64(arg0Value6_, arg1);
                }
            }
            if (arg0 instanceof Double) {
                double arg0Value7_ = (double) ((Double) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                    stateBits_ = stateBits_ | 0x00000080 /* add-state_0 doI64(double, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI64(arg0Value7_, arg1);
                }
            }
            // Pointer values reach I64 here, while DOUBLE and POINTER targets for pointers are
            // handled together further down.
            if (LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0Value8_ = LLVMTypes.asPointer(arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                    stateBits_ = stateBits_ | 0x00000100 /* add-state_0 doI64(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doI64(arg0Value8_, arg1);
                }
            }
            if (arg0 instanceof Float) {
                float arg0Value9_ = (float) ((Float) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                    stateBits_ = stateBits_ | 0x00000200 /* add-state_0 doFloat(float, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doFloat(arg0Value9_, arg1);
                }
            }
            if (arg0 instanceof Integer) {
                int arg0Value10_ = (int) ((Integer) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                    stateBits_ = stateBits_ | 0x00000400 /* add-state_0 doFloat(int, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doFloat(arg0Value10_, arg1);
                }
            }
            if (arg0 instanceof Double) {
                double arg0Value11_ = (double) ((Double) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                    stateBits_ = stateBits_ | 0x00000800 /* add-state_0 doDouble(double, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doDouble(arg0Value11_, arg1);
                }
            }
            if (arg0 instanceof Long) {
                long arg0Value12_ = (long) ((Long) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                    stateBits_ = stateBits_ | 0x00001000 /* add-state_0 doDouble(long, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doDouble(arg0Value12_, arg1);
                }
            }
            if (LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0Value13_ = LLVMTypes.asPointer(arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                    stateBits_ = stateBits_ | 0x00002000 /* add-state_0 doDouble(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return doDouble(arg0Value13_, arg1);
                }
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                    stateBits_ = stateBits_ | 0x00004000 /* add-state_0 doPointer(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doPointer(arg0Value13_, arg1);
                }
            }
            if (arg0 instanceof Long) {
                long arg0Value14_ = (long) ((Long) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                    stateBits_ = stateBits_ | 0x00008000 /* add-state_0 doPointer(long, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return ToLLVM.ConvertValue.doPointer(arg0Value14_, arg1);
                }
            }
            if (arg0 instanceof Double) {
                double arg0Value15_ = (double) ((Double) arg0);
                if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                    stateBits_ = stateBits_ | 0x00010000 /* add-state_0 doPointer(double, ForeignToLLVM.ForeignToLLVMType) */;
                    this.stateBits = stateBits_;
                    return doPointer(arg0Value15_, arg1);
                }
            }
            // Thrown for any pair not listed, such as a Boolean with target I32 or an arg0 of a
            // type not tested above.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }

        /**
         * Activates all sixteen conversions plus the AOT bit, giving 0x1FFFF from a fresh node. No
         * children are needed, because every conversion works on the unboxed value alone.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
                return;
            }
            this.stateBits = this.stateBits | 0x00000002 /* add-state_0 doI1(boolean, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000004 /* add-state_0 doI8(byte, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000008 /* add-state_0 doI16(short, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000010 /* add-state_0 doI32(int, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000020 /* add-state_0 doI32(float, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000040 /* add-state_0 doI64(long, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000080 /* add-state_0 doI64(double, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000100 /* add-state_0 doI64(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000200 /* add-state_0 doFloat(float, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000400 /* add-state_0 doFloat(int, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000800 /* add-state_0 doDouble(double, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00001000 /* add-state_0 doDouble(long, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00002000 /* add-state_0 doDouble(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00004000 /* add-state_0 doPointer(LLVMPointer, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00008000 /* add-state_0 doPointer(long, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00010000 /* add-state_0 doPointer(double, ForeignToLLVM.ForeignToLLVMType) */;
            this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
        }

        /**
         * Clearing all bits is enough here, since this node holds no children.
         */
        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Builds the exception outside compiled code; used by the uncached ConvertValue.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0, Object arg1) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1);
        }

        @NeverDefault
        public static ToLLVM.ConvertValue create() {
            return new ConvertValueNodeGen();
        }

        @NeverDefault
        public static ToLLVM.ConvertValue getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless ConvertValue that runs the same ordered tests as executeAndSpecialize on every
         * call, without recording any state.
         */
        @GeneratedBy(ToLLVM.ConvertValue.class)
        @DenyReplace
        private static final class Uncached extends ToLLVM.ConvertValue implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            protected Object execute(Object arg0, ForeignToLLVM.ForeignToLLVMType arg1) {
                if (arg0 instanceof Boolean) {
                    boolean arg0Value1_ = (boolean) ((Boolean) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I1) {
                        return ToLLVM.ConvertValue.doI1(arg0Value1_, arg1);
                    }
                }
                if (arg0 instanceof Byte) {
                    byte arg0Value2_ = (byte) ((Byte) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I8) {
                        return ToLLVM.ConvertValue.doI8(arg0Value2_, arg1);
                    }
                }
                if (arg0 instanceof Short) {
                    short arg0Value3_ = (short) ((Short) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I16) {
                        return ToLLVM.ConvertValue.doI16(arg0Value3_, arg1);
                    }
                }
                if (arg0 instanceof Integer) {
                    int arg0Value4_ = (int) ((Integer) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I32) {
                        return ToLLVM.ConvertValue.doI32(arg0Value4_, arg1);
                    }
                }
                if (arg0 instanceof Float) {
                    float arg0Value5_ = (float) ((Float) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I32) {
                        return ToLLVM.ConvertValue.doI32(arg0Value5_, arg1);
                    }
                }
                if (arg0 instanceof Long) {
                    long arg0Value6_ = (long) ((Long) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return ToLLVM.ConvertValue.doI64(arg0Value6_, arg1);
                    }
                }
                if (arg0 instanceof Double) {
                    double arg0Value7_ = (double) ((Double) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return ToLLVM.ConvertValue.doI64(arg0Value7_, arg1);
                    }
                }
                if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0Value8_ = LLVMTypes.asPointer(arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return ToLLVM.ConvertValue.doI64(arg0Value8_, arg1);
                    }
                }
                if (arg0 instanceof Float) {
                    float arg0Value9_ = (float) ((Float) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                        return ToLLVM.ConvertValue.doFloat(arg0Value9_, arg1);
                    }
                }
                if (arg0 instanceof Integer) {
                    int arg0Value10_ = (int) ((Integer) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                        return ToLLVM.ConvertValue.doFloat(arg0Value10_, arg1);
                    }
                }
                if (arg0 instanceof Double) {
                    double arg0Value11_ = (double) ((Double) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return ToLLVM.ConvertValue.doDouble(arg0Value11_, arg1);
                    }
                }
                if (arg0 instanceof Long) {
                    long arg0Value12_ = (long) ((Long) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return ToLLVM.ConvertValue.doDouble(arg0Value12_, arg1);
                    }
                }
                if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0Value13_ = LLVMTypes.asPointer(arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return doDouble(arg0Value13_, arg1);
                    }
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return ToLLVM.ConvertValue.doPointer(arg0Value13_, arg1);
                    }
                }
                if (arg0 instanceof Long) {
                    long arg0Value14_ = (long) ((Long) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return ToLLVM.ConvertValue.doPointer(arg0Value14_, arg1);
                    }
                }
                if (arg0 instanceof Double) {
                    double arg0Value15_ = (double) ((Double) arg0);
                    if (arg1 == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return doPointer(arg0Value15_, arg1);
                    }
                }
                throw newUnsupportedSpecializationException(this, arg0, arg1);
            }
        }
    }

    /**
     * Debug Information: This class is auto-generated from the
     * com.oracle.truffle.llvm.runtime.interop.convert.ToLLVM.ReadUnknown.
     */
    @GeneratedBy(ToLLVM.ReadUnknown.class)
    static final class ReadUnknownNodeGen extends ToLLVM.ReadUnknown implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * All eight holders start null and are filled only when their target is first seen, or all
         * at once by prepareForAOT.
         */
        private ReadUnknownNodeGen() {
            this.toI1Cache = null;
            this.toI8Cache = null;
            this.toI16Cache = null;
            this.toI32Cache = null;
            this.toI64Cache = null;
            this.toFloatCache = null;
            this.toDoubleCache = null;
            this.toPointerCache = null;
        }

        /**
         * Chooses a conversion purely by target type. Each target has at most one holder with its
         * own ForeignToLLVM child, with no check on the receiver, so a single specialization per
         * target serves every input value.
         */
        @Override
        protected Object executeWithType(Object arg0, ForeignToLLVM.ForeignToLLVMType arg1) {
                int stateBits_ = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (stateBits_ & 0X00000001) != 0 /* is-active AOT */) {
                    return this.executeAndSpecialize(arg0, arg1);
                }
                // 0x1FE is the union of the eight target bits.
                if ((stateBits_ & 0X000001FE) != 0 /* is-active toI1(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM), toI8(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM), toI16(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM), toI32(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM), toI64(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM), toFloat(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM), toDouble(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM), toPointer(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) {
                    if ((stateBits_ & 0x00000002 /* is-state_0 toI1(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToI1Cache s0_ = this.toI1Cache;
                            // The holder is checked for null as well as the bit, because resetAOT
                            // or a concurrent specialization can leave the two briefly out of
                            // step.
                            if (s0_ != null) {
                                if (ToLLVM.ReadUnknown.isI1(arg1)) {
                                    return ToLLVM.ReadUnknown.toI1(arg0, arg1, s0_.toI1_);
                                }
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000004 /* is-state_0 toI8(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToI8Cache s2_ = this.toI8Cache;
                            if (s2_ != null) {
                                if (ToLLVM.ReadUnknown.isI8(arg1)) {
                                    return ToLLVM.ReadUnknown.toI8(arg0, arg1, s2_.toI8_);
                                }
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000008 /* is-state_0 toI16(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToI16Cache s4_ = this.toI16Cache;
                            if (s4_ != null) {
                                if (ToLLVM.ReadUnknown.isI16(arg1)) {
                                    return ToLLVM.ReadUnknown.toI16(arg0, arg1, s4_.toI16_);
                                }
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000010 /* is-state_0 toI32(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToI32Cache s6_ = this.toI32Cache;
                            if (s6_ != null) {
                                if (ToLLVM.ReadUnknown.isI32(arg1)) {
                                    return ToLLVM.ReadUnknown.toI32(arg0, arg1, s6_.toI32_);
                                }
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000020 /* is-state_0 toI64(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToI64Cache s8_ = this.toI64Cache;
                            if (s8_ != null) {
                                if (ToLLVM.ReadUnknown.isI64(arg1)) {
                                    return ToLLVM.ReadUnknown.toI64(arg0, arg1, s8_.toI64_);
                                }
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000040 /* is-state_0 toFloat(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToFloatCache s10_ = this.toFloatCache;
                            if (s10_ != null) {
                                if (ToLLVM.ReadUnknown.isFloat(arg1)) {
                                    return ToLLVM.ReadUnknown.toFloat(arg0, arg1, s10_.toFloat_);
                                }
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000080 /* is-state_0 toDouble(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToDoubleCache s12_ = this.toDoubleCache;
                            if (s12_ != null) {
                                if (ToLLVM.ReadUnknown.isDouble(arg1)) {
                                    return ToLLVM.ReadUnknown.toDouble(arg0, arg1, s12_.toDouble_);
                                }
                            }
                        }
                    }
                    if ((stateBits_ & 0x00000100 /* is-state_0 toPointer(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */) != 0) {
                        {
                            ToLLVMNodeGen.ReadUnknownNodeGen.ToPointerCache s14_ = this.toPointerCache;
                            if (s14_ != null) {
                                if (ToLLVM.ReadUnknown.isPointer(arg1)) {
                                    return ToLLVM.ReadUnknown.toPointer(arg0, arg1, s14_.toPointer_);
                                }
                            }
                        }
                    }
                }
                // No active target matched arg1, so compiled code is invalidated before a new
                // target is added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1);
        }

        /**
         * Activates the first target predicate, in the order I1 to POINTER, that accepts arg1. It
         * builds a holder, inserts the ForeignToLLVM created by that target's create method,
         * publishes the holder and then sets the bit. A repeated call for the same target replaces
         * the holder with a new one.
         */
        private Object executeAndSpecialize(Object arg0, ForeignToLLVM.ForeignToLLVMType arg1) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
                this.resetAOT();
                stateBits_ = this.stateBits;
            }
            if (ToLLVM.ReadUnknown.isI1(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToI1Cache s0_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI1Cache()));
                // The created node is adopted by the holder, not by this node, so it sits below
                // the holder in the tree.
                ForeignToLLVM toI1__ = (ForeignToLLVM) (s0_.insert(createToI1()));
                s0_.toI1_ = toI1__;
                // Orders the store of the holder's child before the holder is published, because
                // the fast path reads the child through the holder with no further null check.
                VarHandle.storeStoreFence();
                this.toI1Cache = s0_;
                stateBits_ = stateBits_ | 0x00000002 /* add-state_0 toI1(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toI1(arg0, arg1, toI1__);
            }
            if (ToLLVM.ReadUnknown.isI8(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToI8Cache s2_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI8Cache()));
                ForeignToLLVM toI8__ = (ForeignToLLVM) (s2_.insert(createToI8()));
                s2_.toI8_ = toI8__;
                VarHandle.storeStoreFence();
                this.toI8Cache = s2_;
                stateBits_ = stateBits_ | 0x00000004 /* add-state_0 toI8(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toI8(arg0, arg1, toI8__);
            }
            if (ToLLVM.ReadUnknown.isI16(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToI16Cache s4_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI16Cache()));
                ForeignToLLVM toI16__ = (ForeignToLLVM) (s4_.insert(createToI16()));
                s4_.toI16_ = toI16__;
                VarHandle.storeStoreFence();
                this.toI16Cache = s4_;
                stateBits_ = stateBits_ | 0x00000008 /* add-state_0 toI16(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toI16(arg0, arg1, toI16__);
            }
            if (ToLLVM.ReadUnknown.isI32(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToI32Cache s6_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI32Cache()));
                ForeignToLLVM toI32__ = (ForeignToLLVM) (s6_.insert(createToI32()));
                s6_.toI32_ = toI32__;
                VarHandle.storeStoreFence();
                this.toI32Cache = s6_;
                stateBits_ = stateBits_ | 0x00000010 /* add-state_0 toI32(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toI32(arg0, arg1, toI32__);
            }
            if (ToLLVM.ReadUnknown.isI64(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToI64Cache s8_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI64Cache()));
                ForeignToLLVM toI64__ = (ForeignToLLVM) (s8_.insert(createToI64()));
                s8_.toI64_ = toI64__;
                VarHandle.storeStoreFence();
                this.toI64Cache = s8_;
                stateBits_ = stateBits_ | 0x00000020 /* add-state_0 toI64(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toI64(arg0, arg1, toI64__);
            }
            if (ToLLVM.ReadUnknown.isFloat(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToFloatCache s10_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToFloatCache()));
                ForeignToLLVM toFloat__ = (ForeignToLLVM) (s10_.insert(createToFloat()));
                s10_.toFloat_ = toFloat__;
                VarHandle.storeStoreFence();
                this.toFloatCache = s10_;
                stateBits_ = stateBits_ | 0x00000040 /* add-state_0 toFloat(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toFloat(arg0, arg1, toFloat__);
            }
            if (ToLLVM.ReadUnknown.isDouble(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToDoubleCache s12_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToDoubleCache()));
                ForeignToLLVM toDouble__ = (ForeignToLLVM) (s12_.insert(createToDouble()));
                s12_.toDouble_ = toDouble__;
                VarHandle.storeStoreFence();
                this.toDoubleCache = s12_;
                stateBits_ = stateBits_ | 0x00000080 /* add-state_0 toDouble(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toDouble(arg0, arg1, toDouble__);
            }
            if (ToLLVM.ReadUnknown.isPointer(arg1)) {
                ToLLVMNodeGen.ReadUnknownNodeGen.ToPointerCache s14_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToPointerCache()));
                ForeignToLLVM toPointer__ = (ForeignToLLVM) (s14_.insert(createToPointer()));
                s14_.toPointer_ = toPointer__;
                VarHandle.storeStoreFence();
                this.toPointerCache = s14_;
                stateBits_ = stateBits_ | 0x00000100 /* add-state_0 toPointer(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
                this.stateBits = stateBits_;
                return ToLLVM.ReadUnknown.toPointer(arg0, arg1, toPointer__);
            }
            // Thrown when none of the eight target predicates accepts arg1.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }

        /**
         * Builds holders for all eight targets in the same way executeAndSpecialize does and sets
         * bits 0x002 through 0x100 plus 0x001, giving 0x1FF. The ForeignToLLVM children are not
         * prepared recursively here.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
                return;
            }
            ToLLVMNodeGen.ReadUnknownNodeGen.ToI1Cache s0_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI1Cache()));
            ForeignToLLVM toI1__ = (ForeignToLLVM) (s0_.insert(createToI1()));
            s0_.toI1_ = toI1__;
            VarHandle.storeStoreFence();
            this.toI1Cache = s0_;
            this.stateBits = this.stateBits | 0x00000002 /* add-state_0 toI1(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            ToLLVMNodeGen.ReadUnknownNodeGen.ToI8Cache s2_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI8Cache()));
            ForeignToLLVM toI8__ = (ForeignToLLVM) (s2_.insert(createToI8()));
            s2_.toI8_ = toI8__;
            VarHandle.storeStoreFence();
            this.toI8Cache = s2_;
            this.stateBits = this.stateBits | 0x00000004 /* add-state_0 toI8(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            ToLLVMNodeGen.ReadUnknownNodeGen.ToI16Cache s4_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI16Cache()));
            ForeignToLLVM toI16__ = (ForeignToLLVM) (s4_.insert(createToI16()));
            s4_.toI16_ = toI16__;
            VarHandle.storeStoreFence();
            this.toI16Cache = s4_;
            this.stateBits = this.stateBits | 0x00000008 /* add-state_0 toI16(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            ToLLVMNodeGen.ReadUnknownNodeGen.ToI32Cache s6_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI32Cache()));
            ForeignToLLVM toI32__ = (ForeignToLLVM) (s6_.insert(createToI32()));
            s6_.toI32_ = toI32__;
            VarHandle.storeStoreFence();
            this.toI32Cache = s6_;
            this.stateBits = this.stateBits | 0x00000010 /* add-state_0 toI32(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            ToLLVMNodeGen.ReadUnknownNodeGen.ToI64Cache s8_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToI64Cache()));
            ForeignToLLVM toI64__ = (ForeignToLLVM) (s8_.insert(createToI64()));
            s8_.toI64_ = toI64__;
            VarHandle.storeStoreFence();
            this.toI64Cache = s8_;
            this.stateBits = this.stateBits | 0x00000020 /* add-state_0 toI64(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            ToLLVMNodeGen.ReadUnknownNodeGen.ToFloatCache s10_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToFloatCache()));
            ForeignToLLVM toFloat__ = (ForeignToLLVM) (s10_.insert(createToFloat()));
            s10_.toFloat_ = toFloat__;
            VarHandle.storeStoreFence();
            this.toFloatCache = s10_;
            this.stateBits = this.stateBits | 0x00000040 /* add-state_0 toFloat(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            ToLLVMNodeGen.ReadUnknownNodeGen.ToDoubleCache s12_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToDoubleCache()));
            ForeignToLLVM toDouble__ = (ForeignToLLVM) (s12_.insert(createToDouble()));
            s12_.toDouble_ = toDouble__;
            VarHandle.storeStoreFence();
            this.toDoubleCache = s12_;
            this.stateBits = this.stateBits | 0x00000080 /* add-state_0 toDouble(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            ToLLVMNodeGen.ReadUnknownNodeGen.ToPointerCache s14_ = (this.insert(new ToLLVMNodeGen.ReadUnknownNodeGen.ToPointerCache()));
            ForeignToLLVM toPointer__ = (ForeignToLLVM) (s14_.insert(createToPointer()));
            s14_.toPointer_ = toPointer__;
            VarHandle.storeStoreFence();
            this.toPointerCache = s14_;
            this.stateBits = this.stateBits | 0x00000100 /* add-state_0 toPointer(Object, ForeignToLLVM.ForeignToLLVMType, ForeignToLLVM) */;
            this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
        }

        /**
         * Clears all bits and drops all eight holders, so after AOT each target is rebuilt on
         * first use.
         */
        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
            this.toI1Cache = null;
            this.toI8Cache = null;
            this.toI16Cache = null;
            this.toI32Cache = null;
            this.toI64Cache = null;
            this.toFloatCache = null;
            this.toDoubleCache = null;
            this.toPointerCache = null;
        }

        /**
         * Holder for the I1 target, replaced as a whole whenever this target is specialized again.
         */
        @Node.Child private ToI1Cache toI1Cache;

        /**
         * Holds the ForeignToLLVM child for I1 conversions; the seven holder classes below follow
         * the same pattern for their targets.
         */
        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToI1Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toI1_;

            ToI1Cache() {
            }

        }

        /**
         * Holder for the I8 target.
         */
        @Node.Child private ToI8Cache toI8Cache;

        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToI8Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toI8_;

            ToI8Cache() {
            }

        }

        /**
         * Holder for the I16 target.
         */
        @Node.Child private ToI16Cache toI16Cache;

        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToI16Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toI16_;

            ToI16Cache() {
            }

        }

        /**
         * Holder for the I32 target.
         */
        @Node.Child private ToI32Cache toI32Cache;

        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToI32Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toI32_;

            ToI32Cache() {
            }

        }

        /**
         * Holder for the I64 target.
         */
        @Node.Child private ToI64Cache toI64Cache;

        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToI64Cache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toI64_;

            ToI64Cache() {
            }

        }

        /**
         * Holder for the FLOAT target.
         */
        @Node.Child private ToFloatCache toFloatCache;

        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToFloatCache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toFloat_;

            ToFloatCache() {
            }

        }

        /**
         * Holder for the DOUBLE target.
         */
        @Node.Child private ToDoubleCache toDoubleCache;

        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToDoubleCache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toDouble_;

            ToDoubleCache() {
            }

        }

        /**
         * Holder for the POINTER target.
         */
        @Node.Child private ToPointerCache toPointerCache;

        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class ToPointerCache extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVM toPointer_;

            ToPointerCache() {
            }

        }

        /**
         * Builds the exception outside compiled code; used by the uncached ReadUnknown.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0, Object arg1) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1);
        }

        /**
         * Each call returns a new cached ReadUnknown with no targets active.
         */
        @NeverDefault
        public static ToLLVM.ReadUnknown create() {
            return new ReadUnknownNodeGen();
        }

        @NeverDefault
        public static ToLLVM.ReadUnknown getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless ReadUnknown: it tests the target predicates in the same order as the cached
         * node and passes the shared ForeignToLLVM slow-path instance to every conversion instead
         * of a per-target child.
         */
        @GeneratedBy(ToLLVM.ReadUnknown.class)
        @DenyReplace
        private static final class Uncached extends ToLLVM.ReadUnknown implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            protected Object executeWithType(Object arg0, ForeignToLLVM.ForeignToLLVMType arg1) {
                if (ToLLVM.ReadUnknown.isI1(arg1)) {
                    return ToLLVM.ReadUnknown.toI1(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                if (ToLLVM.ReadUnknown.isI8(arg1)) {
                    return ToLLVM.ReadUnknown.toI8(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                if (ToLLVM.ReadUnknown.isI16(arg1)) {
                    return ToLLVM.ReadUnknown.toI16(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                if (ToLLVM.ReadUnknown.isI32(arg1)) {
                    return ToLLVM.ReadUnknown.toI32(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                if (ToLLVM.ReadUnknown.isI64(arg1)) {
                    return ToLLVM.ReadUnknown.toI64(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                if (ToLLVM.ReadUnknown.isFloat(arg1)) {
                    return ToLLVM.ReadUnknown.toFloat(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                if (ToLLVM.ReadUnknown.isDouble(arg1)) {
                    return ToLLVM.ReadUnknown.toDouble(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                if (ToLLVM.ReadUnknown.isPointer(arg1)) {
                    return ToLLVM.ReadUnknown.toPointer(arg0, arg1, ForeignToLLVM.getSlowPath());
                }
                throw newUnsupportedSpecializationException(this, arg0, arg1);
            }
        }
    }
}
