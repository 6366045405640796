/*
 * Dispatches an LLVM call by callee kind: function code, a descriptor with IR, intrinsic or native
 * code, a foreign executable or pointer, or a native pointer. executeDispatch tries only the
 * caches whose stateBits bit is set; on a miss it invalidates compiled code and calls
 * executeAndSpecialize, which builds an entry, sets its bit and makes the call. Bounded
 * specializations chain data nodes into compare-and-set lists; broader ones clear the narrower
 * caches they replace. prepareForAOT pre-fills caches and sets bit 0, undone by the interpreter on
 * first use; a nested lookup node repeats the scheme for foreign calls.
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
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunction;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCodeFactory;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeConvertNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.types.FunctionType;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.nfi.api.NativePointerLibrary;
import com.oracle.truffle.nfi.api.SignatureLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specializing dispatch node whose cache fields each belong to one bit of stateBits: a field is
 * either a single data node or the head of a linked list of them. It implements
 * GenerateAOT.Provider so that prepareForAOT can install the caches that need no runtime value
 * before the first call.
 */
@GeneratedBy(LLVMDispatchNode.class)
public final class LLVMDispatchNodeGen extends LLVMDispatchNode implements GenerateAOT.Provider {

    /**
     * Field handles for the list-headed caches. executeAndSpecialize reads a head with
     * getVolatile, links a new entry in front of it and publishes the entry with compareAndSet
     * only if the head is still the one it read, retrying the whole lookup otherwise. The
     * single-entry caches need no handle because they are written once, after a store-store fence.
     */
    static final InlineSupport.ReferenceField<DirectCodeFastData> DIRECT_CODE_FAST_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "directCodeFast_cache", DirectCodeFastData.class);
    static final InlineSupport.ReferenceField<DirectFunctionData> DIRECT_FUNCTION_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "directFunction_cache", DirectFunctionData.class);
    static final InlineSupport.ReferenceField<DirectCodeData> DIRECT_CODE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "directCode_cache", DirectCodeData.class);
    static final InlineSupport.ReferenceField<IndirectIntrinsicData> INDIRECT_INTRINSIC_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "indirectIntrinsic_cache", IndirectIntrinsicData.class);
    static final InlineSupport.ReferenceField<CachedNativeFunctionData> CACHED_NATIVE_FUNCTION_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedNativeFunction_cache", CachedNativeFunctionData.class);
    static final InlineSupport.ReferenceField<CachedNativeCodeData> CACHED_NATIVE_CODE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedNativeCode_cache", CachedNativeCodeData.class);
    static final InlineSupport.ReferenceField<NativeData> NATIVE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "native_cache", NativeData.class);
    /**
     * The odd name of this handle still refers to the nativeAOT_cache field, which the string
     * argument names.
     */
    static final InlineSupport.ReferenceField<NativeAOTData> NATIVE_AO_T_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nativeAOT_cache", NativeAOTData.class);

    /**
     * Library factories resolved once for the class. The native, AOT and foreign specializations
     * create cached or dispatched libraries from them, and the nested lookup node reuses
     * INTEROP_LIBRARY both for cached libraries and for getUncached lookups.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY = LibraryFactory.resolve(SignatureLibrary.class);
    private static final LibraryFactory<NativePointerLibrary> NATIVE_POINTER_LIBRARY = LibraryFactory.resolve(NativePointerLibrary.class);
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Bit 0 marks AOT preparation; bits 1 to 14 mark, in order, doDirectCodeFast, doIndirectCode,
     * doDirectFunction, doDirectCode, doIndirect, doIndirectIntrinsic, doCachedNativeFunction,
     * doCachedNativeCode, doNative, doNativeAOT, doForeignExecutable, doForeignPointer,
     * doNativeFunction and doInvalidNativeFunction. Compiled code treats this compilation-final
     * value as a constant, so it is only written on the slow path after compiled code was
     * invalidated, or in the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;


    /**
     * Head of at most five entries, each pinning one LLVMFunctionCode object to its own
     * DirectCallNode. It is set to null whenever doIndirectCode, doDirectFunction, doDirectCode,
     * doIndirect or doIndirectIntrinsic is added, since each of those supersedes it.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private DirectCodeFastData directCodeFast_cache;
    /**
     * One shared entry for any LLVMFunctionCode that is an IR function, holding a resolve node and
     * an IndirectCallNode instead of a per-target call node.
     */
    @Node.Child private IndirectCodeData indirectCode_cache;
    /**
     * At most five entries keyed by descriptor identity, created only when the language reports a
     * single context; set to null when doDirectCode, doIndirect or doIndirectIntrinsic is added.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private DirectFunctionData directFunction_cache;
    /**
     * At most five entries keyed by the descriptor's function code, so distinct descriptors that
     * share one code object reuse one call node; set to null when doIndirect or
     * doIndirectIntrinsic is added.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private DirectCodeData directCode_cache;
    /**
     * One shared entry for any descriptor whose function code is an IR function.
     */
    @Node.Child private IndirectData indirect_cache;
    /**
     * At most three entries, each with its own resolve node; an entry matches when
     * isIntrinsicFunction, given that resolve node, returns true for the descriptor's code.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private IndirectIntrinsicData indirectIntrinsic_cache;

    /**
     * At most five entries per descriptor identity for native code with a bound symbol and a
     * library created for that symbol; dropped when doCachedNativeCode or doNative is added.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private CachedNativeFunctionData cachedNativeFunction_cache;
    /**
     * At most three entries keyed by function code for native code with a bound symbol; dropped
     * when doNative is added.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private CachedNativeCodeData cachedNativeCode_cache;
    /**
     * At most three entries for native code reached through a resolve node and a dispatched
     * interop library rather than a prebound symbol.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeData native_cache;
    /**
     * At most three entries for the native path used when signatureSource is non-null, built on
     * signature and native-pointer libraries.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeAOTData nativeAOT_cache;

    /**
     * Single entry for foreign values whose unwrapped form is executable.
     */
    @Node.Child private ForeignExecutableData foreignExecutable_cache;

    /**
     * Single entry for foreign values whose unwrapped form is a pointer but not executable.
     */
    @Node.Child private ForeignPointerData foreignPointer_cache;

    /**
     * Single entry for native pointers called while the native context extension is present.
     */
    @Node.Child private NativeFunctionData nativeFunction_cache;

    /**
     * Only reachable through create; the stored function type is later handed to the foreign
     * lookup node built in executeAndSpecialize.
     */
    private LLVMDispatchNodeGen(FunctionType type, LLVMFunction llvmFunction) {
        super(type, llvmFunction);
    }

    /**
     * Fast path. It reads stateBits once and tests the cache groups in a fixed order, function
     * code objects, then descriptors, then foreign values, then native pointers, returning from
     * the first entry whose guard holds. ExplodeLoop unrolls the list walks in compiled code,
     * which depends on each list having a fixed upper length. Any miss, including a callee no
     * active specialization covers, ends in executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeDispatch(Object function, Object[] arguments) {
        int state_ = this.stateBits;
        // After prepareForAOT the interpreter ignores the pre-built caches and goes straight to
        // executeAndSpecialize, whose resetAOT_ discards them; compiled code skips this test and
        // uses them.
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT:ALWAYS_DEFAULT */)) {
            return executeAndSpecialize(function, arguments);
        }
        // This mask covers bits 1 to 14, every specialization; on a fresh node none is set and
        // control drops to the slow path.
        if ((state_ & 0b111111111111110) != 0 /* is-set doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, InteropLibrary, ResolveFunctionNode, boolean), doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean, SignatureLibrary, NativePointerLibrary, ResolveFunctionNode), doForeignExecutable(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, InteropLibrary, Object, LLVMLookupDispatchForeignNode), doForeignPointer(Object, Object[], LLVMAsForeignLibrary, InteropLibrary, Object, LLVMNativeDispatchNode, BranchProfile), doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile), doInvalidNativeFunction(LLVMNativePointer, Object[]) */) {
            // Both code-object specializations need the callee to be an LLVMFunctionCode, which
            // the pattern binds for the checks below.
            if ((state_ & 0b110) != 0 /* is-set doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode) */ && function instanceof LLVMFunctionCode lLVMFunctionCode) {
                if ((state_ & 0b10) != 0 /* is-set doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */) {
                    // Identity search over at most five cached code objects; a hit calls through
                    // the entry's own DirectCallNode.
                    for (DirectCodeFastData s = this.directCodeFast_cache; s != null; s = s.next) {
                        if (lLVMFunctionCode == s.cachedFunctionCode) {
                            return LLVMDispatchNode.doDirectCodeFast(lLVMFunctionCode, arguments, s.cachedFunctionCode, s.callNode);
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-set doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode) */) {
                    IndirectCodeData s1 = this.indirectCode_cache;
                    // The shared indirect entry serves any code object, but only while it is an IR
                    // function; other code objects fall through to the later groups.
                    if (s1 != null && lLVMFunctionCode.isLLVMIRFunction()) {
                        return LLVMDispatchNode.doIndirectCode(lLVMFunctionCode, arguments, s1.resolve, s1.callNode);
                    }
                }
            }
            // Bits 3 to 10 are the descriptor specializations, tried from the most specific
            // identity caches to the generic native paths.
            if ((state_ & 0b11111111000) != 0 /* is-set doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, InteropLibrary, ResolveFunctionNode, boolean), doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean, SignatureLibrary, NativePointerLibrary, ResolveFunctionNode) */ && function instanceof LLVMFunctionDescriptor lLVMFunctionDescriptor) {
                {
                    if ((state_ & 0b1000) != 0 /* is-set doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */) {
                        for (DirectFunctionData s3 = this.directFunction_cache; s3 != null; s3 = s3.next) {
                            // The descriptor object itself is the key here, not its function code.
                            if (lLVMFunctionDescriptor == s3.cachedDescriptor) {
                                // These asserts re-evaluate the guards that held when the entry
                                // was created; for a cached entry they must still hold.
                                assert DSLSupport.assertIdempotence(s3.callNode != null);
                                assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s3));
                                return LLVMDispatchNode.doDirectFunction(lLVMFunctionDescriptor, arguments, s3.cachedDescriptor, s3.cachedFunctionCode, s3.callNode);
                            }
                        }
                    }
                    if ((state_ & 0b10000) != 0 /* is-set doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */) {
                        for (DirectCodeData s5 = this.directCode_cache; s5 != null; s5 = s5.next) {
                            // getFunctionCode is read on each call and compared with the cached
                            // code, so any descriptor currently holding that code object hits this
                            // entry.
                            if (lLVMFunctionDescriptor.getFunctionCode() == s5.cachedFunctionCode) {
                                assert DSLSupport.assertIdempotence(s5.callNode != null);
                                return LLVMDispatchNode.doDirectCode(lLVMFunctionDescriptor, arguments, s5.cachedFunctionCode, s5.callNode);
                            }
                        }
                    }
                    if ((state_ & 0b100000) != 0 /* is-set doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */) {
                        IndirectData s7 = this.indirect_cache;
                        // The guard is evaluated on every call because the shared indirect entry
                        // is not tied to one function.
                        if (s7 != null && lLVMFunctionDescriptor.getFunctionCode().isLLVMIRFunction()) {
                            return LLVMDispatchNode.doIndirect(lLVMFunctionDescriptor, arguments, s7.resolve, s7.callNode);
                        }
                    }
                    if ((state_ & 0b1000000) != 0 /* is-set doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */) {
                        for (IndirectIntrinsicData s9 = this.indirectIntrinsic_cache; s9 != null; s9 = s9.next) {
                            // Each entry passes its own resolve node to isIntrinsicFunction; the
                            // first entry that accepts is used.
                            if (lLVMFunctionDescriptor.getFunctionCode().isIntrinsicFunction(s9.resolve)) {
                                return doIndirectIntrinsic(lLVMFunctionDescriptor, arguments, s9.resolve, s9.callNode);
                            }
                        }
                    }
                    if ((state_ & 0b10000000) != 0 /* is-set doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                        for (CachedNativeFunctionData s11 = this.cachedNativeFunction_cache; s11 != null; s11 = s11.next) {
                            // accepts confirms the cached interop library still serves the bound
                            // function before descriptor identity is compared.
                            if (s11.nativeCall.accepts(s11.cachedBoundFunction) && lLVMFunctionDescriptor == s11.cachedDescriptor) {
                                assert DSLSupport.assertIdempotence(s11.cachedFunctionCode.isNativeFunctionSlowPath());
                                assert DSLSupport.assertIdempotence(haveNativeCtxExt());
                                assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s11));
                                return doCachedNativeFunction(lLVMFunctionDescriptor, arguments, s11.cachedDescriptor, s11.cachedFunctionCode, s11.toNative, s11.fromNative, s11.cachedBoundFunction, s11.nativeCall, s11.statistics);
                            }
                        }
                    }
                    if ((state_ & 0b100000000) != 0 /* is-set doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                        for (CachedNativeCodeData s13 = this.cachedNativeCode_cache; s13 != null; s13 = s13.next) {
                            // Same library check as the descriptor-keyed list, but keyed on the
                            // descriptor's current function code.
                            if (s13.nativeCall.accepts(s13.cachedBoundFunction) && lLVMFunctionDescriptor.getFunctionCode() == s13.cachedFunctionCode) {
                                assert DSLSupport.assertIdempotence(s13.cachedFunctionCode.isNativeFunctionSlowPath());
                                assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s13));
                                return doCachedNativeCode(lLVMFunctionDescriptor, arguments, s13.cachedFunctionCode, s13.toNative, s13.fromNative, s13.cachedBoundFunction, s13.nativeCall, s13.statistics);
                            }
                        }
                    }
                    if ((state_ & 0b1000000000) != 0 /* is-set doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, InteropLibrary, ResolveFunctionNode, boolean) */) {
                        for (NativeData s16 = this.native_cache; s16 != null; s16 = s16.next) {
                            // As with the intrinsic list, each entry's resolve node is passed to
                            // isNativeFunction and the first acceptance wins.
                            if (lLVMFunctionDescriptor.getFunctionCode().isNativeFunction(s16.resolve)) {
                                assert DSLSupport.assertIdempotence(haveNativeCtxExt());
                                return doNative(lLVMFunctionDescriptor, arguments, s16.toNative, s16.fromNative, s16.interop, s16.resolve, s16.statistics);
                            }
                        }
                    }
                    if ((state_ & 0b10000000000) != 0 /* is-set doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean, SignatureLibrary, NativePointerLibrary, ResolveFunctionNode) */) {
                        // Entries in this list are created only while signatureSource is non-null,
                        // which this assert re-checks once before the walk.
                        assert DSLSupport.assertIdempotence(signatureSource != null);
                        for (NativeAOTData s18 = this.nativeAOT_cache; s18 != null; s18 = s18.next) {
                            if (lLVMFunctionDescriptor.getFunctionCode().isNativeFunction(s18.resolve)) {
                                return doNativeAOT(lLVMFunctionDescriptor, arguments, s18.toNative, s18.fromNative, s18.isPointerReturnType, s18.signatureLibrary, s18.nativePointerLibrary, s18.resolve);
                            }
                        }
                    }
                }
            }
            if ((state_ & 0b1100000000000) != 0 /* is-set doForeignExecutable(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, InteropLibrary, Object, LLVMLookupDispatchForeignNode), doForeignPointer(Object, Object[], LLVMAsForeignLibrary, InteropLibrary, Object, LLVMNativeDispatchNode, BranchProfile) */) {
                if ((state_ & 0b100000000000) != 0 /* is-set doForeignExecutable(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, InteropLibrary, Object, LLVMLookupDispatchForeignNode) */) {
                    // The cached foreign library both tests whether the callee is foreign and
                    // unwraps it; only an executable unwrapped value is taken here, anything else
                    // falls to the pointer check.
                    ForeignExecutableData s20 = this.foreignExecutable_cache;
                    if (s20 != null && s20.foreigns.isForeign(function)) {
                        Object foreignExecutableFunction__ = s20.foreigns.asForeign(function);
                        if (s20.interopLibrary.isExecutable(foreignExecutableFunction__)) {
                            return doForeignExecutable(function, arguments, s20.foreigns, s20.natives, s20.interopLibrary, foreignExecutableFunction__, s20.lookupDispatchForeignNode);
                        }
                    }
                }
                if ((state_ & 0b1000000000000) != 0 /* is-set doForeignPointer(Object, Object[], LLVMAsForeignLibrary, InteropLibrary, Object, LLVMNativeDispatchNode, BranchProfile) */) {
                    ForeignPointerData s22 = this.foreignPointer_cache;
                    if (s22 != null && s22.foreigns.isForeign(function)) {
                        Object foreignPointerFunction__ = s22.foreigns.asForeign(function);
                        // Requiring the unwrapped value to be non-executable keeps this disjoint
                        // from doForeignExecutable, so an executable pointer never reaches this
                        // branch.
                        if (!s22.interopLibrary.isExecutable(foreignPointerFunction__) && s22.interopLibrary.isPointer(foreignPointerFunction__)) {
                            return doForeignPointer(function, arguments, s22.foreigns, s22.interopLibrary, foreignPointerFunction__, s22.dispatchNode, s22.exception);
                        }
                    }
                }
            }
            // Native pointers are recognised and converted through LLVMTypes before either
            // native-pointer specialization runs.
            if ((state_ & 0b110000000000000) != 0 /* is-set doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile), doInvalidNativeFunction(LLVMNativePointer, Object[]) */ && LLVMTypes.isNativePointer(function)) {
                LLVMNativePointer lLVMNativePointer = LLVMTypes.asNativePointer(function);
                if ((state_ & 0b10000000000000) != 0 /* is-set doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile) */) {
                    NativeFunctionData s25 = this.nativeFunction_cache;
                    // The entry exists only if the native context extension was present at
                    // creation, which the assert re-checks.
                    if (s25 != null) {
                        assert DSLSupport.assertIdempotence(haveNativeCtxExt());
                        return LLVMDispatchNode.doNativeFunction(lLVMNativePointer, arguments, s25.dispatchNode, s25.exception);
                    }
                }
                if ((state_ & 0b100000000000000) != 0 /* is-set doInvalidNativeFunction(LLVMNativePointer, Object[]) */) {
                    // Chosen when no native context extension exists; this bit carries no cache,
                    // so only the assert guards it.
                    assert DSLSupport.assertIdempotence(!haveNativeCtxExt());
                    return doInvalidNativeFunction(lLVMNativePointer, arguments);
                }
            }
        }
        // No guard matched. Compiled code assumed the current stateBits, so it is discarded before
        // the slow path widens the state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(function, arguments);
    }

    /**
     * Slow path that tries specializations in the same order as executeDispatch, creating an entry
     * for the first whose guards hold, updating stateBits and making the call. Bounded lists add
     * an entry only below their limit; past it, the next broader specialization is tried, and
     * adding that one removes the narrower caches and bits it supersedes. If nothing applies it
     * throws UnsupportedSpecializationException with the callee and arguments.
     */
    private Object executeAndSpecialize(Object function, Object[] arguments) {
        int state_ = this.stateBits;
        // An AOT-prepared node is first returned to the empty state, and state_ is re-read so the
        // bit tests below see the reset.
        if ((state_ & 0b1) != 0 /* is-active AOT:ALWAYS_DEFAULT */) {
            resetAOT_();
            state_ = this.stateBits;
        }
        if (function instanceof LLVMFunctionCode lLVMFunctionCode) {
            // Mask 0b1111100 is bits 2 to 6; once any of doIndirectCode, doDirectFunction,
            // doDirectCode, doIndirect or doIndirectIntrinsic is active, code objects are no
            // longer cached one by one.
            if ((state_ & 0b1111100) == 0 /* only-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */) {
                // Retry loop: a failed compareAndSet means another thread changed the list head,
                // so the search is repeated against the new head.
                while (true) {
                    int count0_ = 0;
                    DirectCodeFastData s0_ = DIRECT_CODE_FAST_CACHE_UPDATER.getVolatile(this);
                    DirectCodeFastData s0_original = s0_;
                    // count0_ counts entries that did not match, which is the list length when the
                    // search fails; with three cached codes and no match it ends at 3, so a fourth
                    // entry may still be added.
                    while (s0_ != null) {
                        if (lLVMFunctionCode != s0_.cachedFunctionCode) {
                            count0_++;
                            s0_ = s0_.next;
                            continue;
                        }
                        break;
                    }
                    // With five non-matching entries count0_ is 5, the test fails, s0_ stays null
                    // and the loop breaks to the indirect path below.
                    if (s0_ == null && count0_ < 5) {
                        {
                            LLVMFunctionCode cachedFunctionCode__ = lLVMFunctionCode;
                            // The entry links to the head read above and is adopted before its
                            // fields are set, so the call node inserted into it gets a parent.
                            s0_ = this.insert(new DirectCodeFastData(s0_original));
                            s0_.cachedFunctionCode = cachedFunctionCode__;
                            s0_.callNode = s0_.insert(createCallNode(s0_.cachedFunctionCode));
                        }
                        // Publishes only if the head is still the one read by getVolatile;
                        // otherwise the prepared entry is abandoned and the loop starts over.
                        if (!DIRECT_CODE_FAST_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            continue;
                        }
                        // Bit 1 is set only after a successful publish, so the fast path never
                        // sees the bit without a reachable entry.
                        state_ |= 0b1 << 1 /* add-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                        this.stateBits = state_;
                    }
                    // s0_ is non-null for a found or freshly added entry; null means the limit was
                    // reached.
                    if (s0_ != null) {
                        return LLVMDispatchNode.doDirectCodeFast(lLVMFunctionCode, arguments, s0_.cachedFunctionCode, s0_.callNode);
                    } else {
                        break;
                    }
                }
            }
            // Non-IR code objects skip this block and continue to the foreign and native-pointer
            // checks, which can end in UnsupportedSpecializationException.
            if (lLVMFunctionCode.isLLVMIRFunction()) {
                IndirectCodeData s1_ = this.insert(new IndirectCodeData());
                // requireNonNull rejects a missing resolve node, since the indirect call needs
                // one.
                LLVMFunctionCode.ResolveFunctionNode resolve__ = s1_.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
                Objects.requireNonNull(resolve__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.resolve = resolve__;
                s1_.callNode = s1_.insert(IndirectCallNode.create());
                // The fence orders the writes to the entry's fields before the write that
                // publishes it, so a reader of indirectCode_cache sees a filled entry.
                VarHandle.storeStoreFence();
                this.indirectCode_cache = s1_;
                // The indirect entry supersedes the direct list, which is dropped; mask 0xfffffffd
                // clears bit 1 and bit 2 is set, so a state of 0b10 becomes 0b100.
                this.directCodeFast_cache = null;
                state_ = state_ & 0xfffffffd /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                state_ |= 0b1 << 2 /* add-active tmp_being_replaced.doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode) */;
                this.stateBits = state_;
                return LLVMDispatchNode.doIndirectCode(lLVMFunctionCode, arguments, resolve__, s1_.callNode);
            }
        }
        if (function instanceof LLVMFunctionDescriptor lLVMFunctionDescriptor) {
            // Mask 0b1110000 is bits 4 to 6; descriptor-identity caching is skipped once
            // doDirectCode, doIndirect or doIndirectIntrinsic is active.
            if ((state_ & 0b1110000) == 0 /* only-active doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */) {
                while (true) {
                    int count0_ = 0;
                    DirectFunctionData s2_ = DIRECT_FUNCTION_CACHE_UPDATER.getVolatile(this);
                    DirectFunctionData s2_original = s2_;
                    while (s2_ != null) {
                        if (lLVMFunctionDescriptor != s2_.cachedDescriptor) {
                            count0_++;
                            s2_ = s2_.next;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(s2_.callNode != null);
                        assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s2_));
                        break;
                    }
                    if (s2_ == null) {
                        {
                            LLVMFunctionDescriptor cachedDescriptor__ = lLVMFunctionDescriptor;
                            LLVMFunctionCode cachedFunctionCode__1 = cachedDescriptor__.getFunctionCode();
                            // The call node is created first; a null result disqualifies this
                            // specialization, leaves s2_ null and sends control to the code-keyed
                            // cache below.
                            DirectCallNode callNode__ = this.insert(createCallNode(cachedFunctionCode__1));
                            if (callNode__ != null) {
                                s2_ = this.insert(new DirectFunctionData(s2_original));
                                // Caching by descriptor identity is used only when the language
                                // reports a single context; otherwise the entry is abandoned and
                                // s2_ set to null.
                                if (LLVMLanguage.isSingleContext(s2_)) {
                                    // Limit of five descriptors, tested after the single-context
                                    // check.
                                    if (count0_ < 5) {
                                        s2_.cachedDescriptor = cachedDescriptor__;
                                        s2_.cachedFunctionCode = cachedFunctionCode__1;
                                        s2_.callNode = s2_.insert(callNode__);
                                        // Publication failure restarts the loop, which re-reads
                                        // the head and recounts the entries.
                                        if (!DIRECT_FUNCTION_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                            continue;
                                        }
                                        // A descriptor entry makes the code-object list obsolete,
                                        // so that list is dropped and bit 1 cleared before bit 3
                                        // is set.
                                        this.directCodeFast_cache = null;
                                        state_ = state_ & 0xfffffffd /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                                        state_ |= 0b1 << 3 /* add-active tmp_being_replaced.doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */;
                                        this.stateBits = state_;
                                    } else {
                                        s2_ = null;
                                    }
                                } else {
                                    s2_ = null;
                                }
                            } else {
                                s2_ = null;
                            }
                        }
                    }
                    if (s2_ != null) {
                        return LLVMDispatchNode.doDirectFunction(lLVMFunctionDescriptor, arguments, s2_.cachedDescriptor, s2_.cachedFunctionCode, s2_.callNode);
                    } else {
                        break;
                    }
                }
            }
            // Mask 0b1100000 is bits 5 and 6; code-keyed caching of descriptors is skipped once
            // doIndirect or doIndirectIntrinsic is active.
            if ((state_ & 0b1100000) == 0 /* only-active doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */) {
                while (true) {
                    int count1_ = 0;
                    DirectCodeData s3_ = DIRECT_CODE_CACHE_UPDATER.getVolatile(this);
                    DirectCodeData s3_original = s3_;
                    while (s3_ != null) {
                        if (lLVMFunctionDescriptor.getFunctionCode() != s3_.cachedFunctionCode) {
                            count1_++;
                            s3_ = s3_.next;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(s3_.callNode != null);
                        break;
                    }
                    if (s3_ == null) {
                        {
                            LLVMFunctionCode cachedFunctionCode__2 = lLVMFunctionDescriptor.getFunctionCode();
                            if (lLVMFunctionDescriptor.getFunctionCode() == cachedFunctionCode__2) {
                                {
                                    // A null call node or five existing entries leave s3_ null,
                                    // and control moves on to the indirect path.
                                    DirectCallNode callNode__1 = this.insert(createCallNode(cachedFunctionCode__2));
                                    if (callNode__1 != null) {
                                        if (count1_ < 5) {
                                            s3_ = this.insert(new DirectCodeData(s3_original));
                                            s3_.cachedFunctionCode = cachedFunctionCode__2;
                                            s3_.callNode = s3_.insert(callNode__1);
                                            if (!DIRECT_CODE_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                                continue;
                                            }
                                            // Mask 0xfffffff5 clears bits 1 and 3, removing both
                                            // the code-object and descriptor-identity caches this
                                            // code-keyed entry covers.
                                            this.directCodeFast_cache = null;
                                            this.directFunction_cache = null;
                                            state_ = state_ & 0xfffffff5 /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */;
                                            state_ |= 0b1 << 4 /* add-active tmp_being_replaced.doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                                            this.stateBits = state_;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (s3_ != null) {
                        return LLVMDispatchNode.doDirectCode(lLVMFunctionDescriptor, arguments, s3_.cachedFunctionCode, s3_.callNode);
                    } else {
                        break;
                    }
                }
            }
            // Any descriptor whose code is an IR function ends here once the direct caches are
            // full, disabled or refused the callee; mask 0xffffffe5 then clears bits 1, 3 and 4.
            if (lLVMFunctionDescriptor.getFunctionCode().isLLVMIRFunction()) {
                IndirectData s4_ = this.insert(new IndirectData());
                LLVMFunctionCode.ResolveFunctionNode resolve__1 = s4_.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
                Objects.requireNonNull(resolve__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.resolve = resolve__1;
                s4_.callNode = s4_.insert(IndirectCallNode.create());
                VarHandle.storeStoreFence();
                this.indirect_cache = s4_;
                this.directCodeFast_cache = null;
                this.directFunction_cache = null;
                this.directCode_cache = null;
                state_ = state_ & 0xffffffe5 /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                state_ |= 0b1 << 5 /* add-active tmp_being_replaced.doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
                this.stateBits = state_;
                return LLVMDispatchNode.doIndirect(lLVMFunctionDescriptor, arguments, resolve__1, s4_.callNode);
            }
            // Intrinsic lookup has no state guard and is attempted for every descriptor that
            // reaches it, each new entry getting its own resolve node.
            while (true) {
                int count2_ = 0;
                IndirectIntrinsicData s5_ = INDIRECT_INTRINSIC_CACHE_UPDATER.getVolatile(this);
                IndirectIntrinsicData s5_original = s5_;
                while (s5_ != null) {
                    if (!lLVMFunctionDescriptor.getFunctionCode().isIntrinsicFunction(s5_.resolve)) {
                        count2_++;
                        s5_ = s5_.next;
                        continue;
                    }
                    break;
                }
                if (s5_ == null) {
                    {
                        // The resolve node is created and adopted before the test because
                        // isIntrinsicFunction takes it as an argument.
                        LLVMFunctionCode.ResolveFunctionNode resolve__2 = this.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
                        if (lLVMFunctionDescriptor.getFunctionCode().isIntrinsicFunction(resolve__2)) {
                            // At most three intrinsic entries; with three non-matching entries a
                            // new intrinsic falls through to the native specializations.
                            if (count2_ < 3) {
                                s5_ = this.insert(new IndirectIntrinsicData(s5_original));
                                Objects.requireNonNull(s5_.insert(resolve__2), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.resolve = resolve__2;
                                s5_.callNode = s5_.insert(IndirectCallNode.create());
                                if (!INDIRECT_INTRINSIC_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                    continue;
                                }
                                // Adding an intrinsic entry removes the three direct caches and
                                // their bits, exactly as doIndirect does.
                                this.directCodeFast_cache = null;
                                this.directFunction_cache = null;
                                this.directCode_cache = null;
                                state_ = state_ & 0xffffffe5 /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                                state_ |= 0b1 << 6 /* add-active tmp_being_replaced.doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
                                this.stateBits = state_;
                            } else {
                                s5_ = null;
                            }
                        } else {
                            s5_ = null;
                        }
                    }
                }
                if (s5_ != null) {
                    return doIndirectIntrinsic(lLVMFunctionDescriptor, arguments, s5_.resolve, s5_.callNode);
                } else {
                    break;
                }
            }
            // Mask 0b1100000000 is bits 8 and 9; descriptor-keyed native caching stops once
            // doCachedNativeCode or doNative is active.
            if ((state_ & 0b1100000000) == 0 /* only-active doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                while (true) {
                    int count3_ = 0;
                    CachedNativeFunctionData s6_ = CACHED_NATIVE_FUNCTION_CACHE_UPDATER.getVolatile(this);
                    CachedNativeFunctionData s6_original = s6_;
                    while (s6_ != null) {
                        // An entry matches only if its library still accepts the bound function
                        // and the descriptor is the cached one; every other entry counts toward
                        // the limit of five.
                        if (!s6_.nativeCall.accepts(s6_.cachedBoundFunction) || lLVMFunctionDescriptor != s6_.cachedDescriptor) {
                            count3_++;
                            s6_ = s6_.next;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(s6_.cachedFunctionCode.isNativeFunctionSlowPath());
                        assert DSLSupport.assertIdempotence(haveNativeCtxExt());
                        assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s6_));
                        break;
                    }
                    if (s6_ == null) {
                        {
                            LLVMFunctionCode cachedFunctionCode__3 = lLVMFunctionDescriptor.getFunctionCode();
                            // Needs native code, tested with the slow-path query, and the native
                            // context extension.
                            if (cachedFunctionCode__3.isNativeFunctionSlowPath() && haveNativeCtxExt()) {
                                s6_ = this.insert(new CachedNativeFunctionData(s6_original));
                                if (LLVMLanguage.isSingleContext(s6_)) {
                                    if (count3_ < 5) {
                                        s6_.cachedDescriptor = lLVMFunctionDescriptor;
                                        s6_.cachedFunctionCode = cachedFunctionCode__3;
                                        s6_.toNative = s6_.insert(createToNativeNodes());
                                        s6_.fromNative = s6_.insert(createFromNativeNode());
                                        // bindSymbol runs once here and its result is kept as a
                                        // compilation-final value, with an interop library created
                                        // for that exact receiver.
                                        s6_.cachedBoundFunction = bindSymbol(cachedFunctionCode__3);
                                        InteropLibrary nativeCall__2 = s6_.insert(INTEROP_LIBRARY.create(s6_.cachedBoundFunction));
                                        Objects.requireNonNull(nativeCall__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s6_.nativeCall = nativeCall__2;
                                        // Whether statistics are gathered is fixed when the entry
                                        // is created, so existing entries keep the value read
                                        // here.
                                        s6_.statistics = LLVMNode.nativeCallStatisticsEnabled();
                                        // Publication failure restarts the loop, which recounts
                                        // entries and may then find the limit reached.
                                        if (!CACHED_NATIVE_FUNCTION_CACHE_UPDATER.compareAndSet(this, s6_original, s6_)) {
                                            continue;
                                        }
                                        state_ |= 0b1 << 7 /* add-active tmp_being_replaced.doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                        this.stateBits = state_;
                                    } else {
                                        s6_ = null;
                                    }
                                } else {
                                    s6_ = null;
                                }
                            } else {
                                s6_ = null;
                            }
                        }
                    }
                    if (s6_ != null) {
                        return doCachedNativeFunction(lLVMFunctionDescriptor, arguments, s6_.cachedDescriptor, s6_.cachedFunctionCode, s6_.toNative, s6_.fromNative, s6_.cachedBoundFunction, s6_.nativeCall, s6_.statistics);
                    } else {
                        break;
                    }
                }
            }
            // Mask 0b1000000000 is bit 9; code-keyed native caching stops once doNative is active.
            if ((state_ & 0b1000000000) == 0 /* only-active doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                while (true) {
                    int count4_ = 0;
                    CachedNativeCodeData s7_ = CACHED_NATIVE_CODE_CACHE_UPDATER.getVolatile(this);
                    CachedNativeCodeData s7_original = s7_;
                    while (s7_ != null) {
                        if (!s7_.nativeCall.accepts(s7_.cachedBoundFunction) || lLVMFunctionDescriptor.getFunctionCode() != s7_.cachedFunctionCode) {
                            count4_++;
                            s7_ = s7_.next;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(s7_.cachedFunctionCode.isNativeFunctionSlowPath());
                        assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s7_));
                        break;
                    }
                    if (s7_ == null) {
                        {
                            LLVMFunctionCode cachedFunctionCode__4 = lLVMFunctionDescriptor.getFunctionCode();
                            // Same native-code guard as the descriptor-keyed list but without the
                            // context-extension test, keyed by code and limited to three entries
                            // below.
                            if (lLVMFunctionDescriptor.getFunctionCode() == cachedFunctionCode__4 && cachedFunctionCode__4.isNativeFunctionSlowPath()) {
                                s7_ = this.insert(new CachedNativeCodeData(s7_original));
                                if (LLVMLanguage.isSingleContext(s7_)) {
                                    if (count4_ < 3) {
                                        s7_.cachedFunctionCode = cachedFunctionCode__4;
                                        s7_.toNative = s7_.insert(createToNativeNodes());
                                        s7_.fromNative = s7_.insert(createFromNativeNode());
                                        s7_.cachedBoundFunction = bindSymbol(cachedFunctionCode__4);
                                        InteropLibrary nativeCall__3 = s7_.insert(INTEROP_LIBRARY.create(s7_.cachedBoundFunction));
                                        Objects.requireNonNull(nativeCall__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s7_.nativeCall = nativeCall__3;
                                        s7_.statistics = LLVMNode.nativeCallStatisticsEnabled();
                                        if (!CACHED_NATIVE_CODE_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                            continue;
                                        }
                                        // Mask 0xffffff7f clears bit 7; the descriptor-keyed
                                        // native list is dropped because the code-keyed list
                                        // covers the same calls.
                                        this.cachedNativeFunction_cache = null;
                                        state_ = state_ & 0xffffff7f /* remove-active tmp_being_replaced.doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                        state_ |= 0b1 << 8 /* add-active tmp_being_replaced.doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                        this.stateBits = state_;
                                    } else {
                                        s7_ = null;
                                    }
                                } else {
                                    s7_ = null;
                                }
                            } else {
                                s7_ = null;
                            }
                        }
                    }
                    if (s7_ != null) {
                        return doCachedNativeCode(lLVMFunctionDescriptor, arguments, s7_.cachedFunctionCode, s7_.toNative, s7_.fromNative, s7_.cachedBoundFunction, s7_.nativeCall, s7_.statistics);
                    } else {
                        break;
                    }
                }
            }
            // No state guard: every descriptor still unmatched reaches this list, and each entry
            // is identified by the resolve node it passes to isNativeFunction.
            while (true) {
                int count5_ = 0;
                NativeData s8_ = NATIVE_CACHE_UPDATER.getVolatile(this);
                NativeData s8_original = s8_;
                while (s8_ != null) {
                    if (!lLVMFunctionDescriptor.getFunctionCode().isNativeFunction(s8_.resolve)) {
                        count5_++;
                        s8_ = s8_.next;
                        continue;
                    }
                    assert DSLSupport.assertIdempotence(haveNativeCtxExt());
                    break;
                }
                if (s8_ == null) {
                    {
                        LLVMFunctionCode.ResolveFunctionNode resolve__3 = this.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
                        if (lLVMFunctionDescriptor.getFunctionCode().isNativeFunction(resolve__3)) {
                            // Needs the native context extension; without it, and with
                            // signatureSource set, the AOT native variant below is tried instead.
                            if (haveNativeCtxExt()) {
                                if (count5_ < 3) {
                                    s8_ = this.insert(new NativeData(s8_original));
                                    s8_.toNative = s8_.insert(createToNativeNodes());
                                    s8_.fromNative = s8_.insert(createFromNativeNode());
                                    // A dispatched interop library with limit 3 serves changing
                                    // receivers, unlike the per-receiver libraries of the
                                    // bound-symbol entries.
                                    InteropLibrary interop__1 = s8_.insert(INTEROP_LIBRARY.createDispatched(3));
                                    Objects.requireNonNull(interop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s8_.interop = interop__1;
                                    Objects.requireNonNull(s8_.insert(resolve__3), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s8_.resolve = resolve__3;
                                    s8_.statistics = LLVMNode.nativeCallStatisticsEnabled();
                                    if (!NATIVE_CACHE_UPDATER.compareAndSet(this, s8_original, s8_)) {
                                        continue;
                                    }
                                    // Mask 0xfffffe7f clears bits 7 and 8, dropping both
                                    // bound-symbol caches in favour of this resolve-based entry.
                                    this.cachedNativeFunction_cache = null;
                                    this.cachedNativeCode_cache = null;
                                    state_ = state_ & 0xfffffe7f /* remove-active tmp_being_replaced.doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                    state_ |= 0b1 << 9 /* add-active tmp_being_replaced.doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, InteropLibrary, ResolveFunctionNode, boolean) */;
                                    this.stateBits = state_;
                                } else {
                                    s8_ = null;
                                }
                            } else {
                                s8_ = null;
                            }
                        } else {
                            s8_ = null;
                        }
                    }
                }
                if (s8_ != null) {
                    return doNative(lLVMFunctionDescriptor, arguments, s8_.toNative, s8_.fromNative, s8_.interop, s8_.resolve, s8_.statistics);
                } else {
                    break;
                }
            }
            // The AOT native path exists only when signatureSource is non-null and does not test
            // for the native context extension.
            if (signatureSource != null) {
                while (true) {
                    int count6_ = 0;
                    NativeAOTData s9_ = NATIVE_AO_T_CACHE_UPDATER.getVolatile(this);
                    NativeAOTData s9_original = s9_;
                    while (s9_ != null) {
                        if (!lLVMFunctionDescriptor.getFunctionCode().isNativeFunction(s9_.resolve)) {
                            count6_++;
                            s9_ = s9_.next;
                            continue;
                        }
                        break;
                    }
                    if (s9_ == null) {
                        {
                            // As in the other resolve-keyed lists, the resolve node is created
                            // before the test because isNativeFunction takes it.
                            LLVMFunctionCode.ResolveFunctionNode resolve__4 = this.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
                            if (lLVMFunctionDescriptor.getFunctionCode().isNativeFunction(resolve__4)) {
                                if (count6_ < 3) {
                                    s9_ = this.insert(new NativeAOTData(s9_original));
                                    s9_.toNative = s9_.insert(createToNativeNodes());
                                    s9_.fromNative = s9_.insert(createFromNativeNode());
                                    // isPointerReturnType is evaluated once and stored with the
                                    // entry.
                                    s9_.isPointerReturnType = isPointerReturnType();
                                    SignatureLibrary signatureLibrary__ = s9_.insert(SIGNATURE_LIBRARY.createDispatched(1));
                                    Objects.requireNonNull(signatureLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s9_.signatureLibrary = signatureLibrary__;
                                    NativePointerLibrary nativePointerLibrary__ = s9_.insert(NATIVE_POINTER_LIBRARY.createDispatched(1));
                                    Objects.requireNonNull(nativePointerLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s9_.nativePointerLibrary = nativePointerLibrary__;
                                    Objects.requireNonNull(s9_.insert(resolve__4), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s9_.resolve = resolve__4;
                                    if (!NATIVE_AO_T_CACHE_UPDATER.compareAndSet(this, s9_original, s9_)) {
                                        continue;
                                    }
                                    // Unlike the other native entries, adding this one removes no
                                    // cache and clears no bit.
                                    state_ |= 0b1 << 10 /* add-active tmp_being_replaced.doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean, SignatureLibrary, NativePointerLibrary, ResolveFunctionNode) */;
                                    this.stateBits = state_;
                                } else {
                                    s9_ = null;
                                }
                            } else {
                                s9_ = null;
                            }
                        }
                    }
                    if (s9_ != null) {
                        return doNativeAOT(lLVMFunctionDescriptor, arguments, s9_.toNative, s9_.fromNative, s9_.isPointerReturnType, s9_.signatureLibrary, s9_.nativePointerLibrary, s9_.resolve);
                    } else {
                        break;
                    }
                }
            }
        }
        // Reached by any callee no earlier specialization took, descriptors and non-IR code
        // objects included. A dispatched foreign library with limit 3 decides whether the value is
        // foreign and unwraps it.
        Object foreignExecutableFunction_ = null;
        LLVMAsForeignLibrary foreigns__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.createDispatched(3));
        if (foreigns__.isForeign(function)) {
            InteropLibrary interopLibrary__ = this.insert(INTEROP_LIBRARY.createDispatched(3));
            foreignExecutableFunction_ = foreigns__.asForeign(function);
            // Executable foreign values get a lookup dispatch node built from this node's function
            // type, and the entry keeps the same libraries used for the decision.
            if (interopLibrary__.isExecutable(foreignExecutableFunction_)) {
                ForeignExecutableData s10_ = this.insert(new ForeignExecutableData());
                Objects.requireNonNull(s10_.insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s10_.foreigns = foreigns__;
                NativeTypeLibrary natives__ = s10_.insert(NATIVE_TYPE_LIBRARY.createDispatched(3));
                Objects.requireNonNull(natives__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s10_.natives = natives__;
                Objects.requireNonNull(s10_.insert(interopLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s10_.interopLibrary = interopLibrary__;
                s10_.lookupDispatchForeignNode = s10_.insert(LLVMDispatchNode.LLVMLookupDispatchForeignNode.create(this.type));
                // The fence makes the filled entry visible before foreignExecutable_cache points
                // to it.
                VarHandle.storeStoreFence();
                this.foreignExecutable_cache = s10_;
                state_ |= 0b1 << 11 /* add-active tmp_being_replaced.doForeignExecutable(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, InteropLibrary, Object, LLVMLookupDispatchForeignNode) */;
                this.stateBits = state_;
                return doForeignExecutable(function, arguments, foreigns__, natives__, interopLibrary__, foreignExecutableFunction_, s10_.lookupDispatchForeignNode);
            }
        }
        // A fresh library pair decides the pointer case; a foreign value that is neither
        // executable nor a pointer falls through to the native-pointer check.
        Object foreignPointerFunction_ = null;
        LLVMAsForeignLibrary foreigns_1 = this.insert(LLVM_AS_FOREIGN_LIBRARY.createDispatched(3));
        if (foreigns_1.isForeign(function)) {
            InteropLibrary interopLibrary_1 = this.insert(INTEROP_LIBRARY.createDispatched(3));
            foreignPointerFunction_ = foreigns_1.asForeign(function);
            if (!interopLibrary_1.isExecutable(foreignPointerFunction_) && interopLibrary_1.isPointer(foreignPointerFunction_)) {
                ForeignPointerData s11_ = this.insert(new ForeignPointerData());
                Objects.requireNonNull(s11_.insert(foreigns_1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s11_.foreigns = foreigns_1;
                Objects.requireNonNull(s11_.insert(interopLibrary_1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s11_.interopLibrary = interopLibrary_1;
                // createCachedNativeDispatch supplies the node that calls the unwrapped pointer,
                // and a branch profile is kept for the exception argument of doForeignPointer.
                s11_.dispatchNode = s11_.insert(createCachedNativeDispatch());
                BranchProfile foreignPointerException__ = BranchProfile.create();
                Objects.requireNonNull(foreignPointerException__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s11_.exception = foreignPointerException__;
                VarHandle.storeStoreFence();
                this.foreignPointer_cache = s11_;
                state_ |= 0b1 << 12 /* add-active tmp_being_replaced.doForeignPointer(Object, Object[], LLVMAsForeignLibrary, InteropLibrary, Object, LLVMNativeDispatchNode, BranchProfile) */;
                this.stateBits = state_;
                return doForeignPointer(function, arguments, foreigns_1, interopLibrary_1, foreignPointerFunction_, s11_.dispatchNode, foreignPointerException__);
            }
        }
        // The two tests below cover both outcomes of haveNativeCtxExt, so a native pointer is
        // handled by doNativeFunction or by doInvalidNativeFunction.
        if (LLVMTypes.isNativePointer(function)) {
            LLVMNativePointer lLVMNativePointer = LLVMTypes.asNativePointer(function);
            if (haveNativeCtxExt()) {
                NativeFunctionData s12_ = this.insert(new NativeFunctionData());
                s12_.dispatchNode = s12_.insert(createCachedNativeDispatch());
                BranchProfile nativeException__ = BranchProfile.create();
                Objects.requireNonNull(nativeException__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s12_.exception = nativeException__;
                VarHandle.storeStoreFence();
                this.nativeFunction_cache = s12_;
                state_ |= 0b1 << 13 /* add-active tmp_being_replaced.doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile) */;
                this.stateBits = state_;
                return LLVMDispatchNode.doNativeFunction(lLVMNativePointer, arguments, s12_.dispatchNode, nativeException__);
            }
            if (!haveNativeCtxExt()) {
                state_ |= 0b1 << 14 /* add-active tmp_being_replaced.doInvalidNativeFunction(LLVMNativePointer, Object[]) */;
                this.stateBits = state_;
                return doInvalidNativeFunction(lLVMNativePointer, arguments);
            }
        }
        // Reached when every check above rejects the callee, for example a non-IR LLVMFunctionCode
        // that is neither foreign nor a native pointer.
        throw new UnsupportedSpecializationException(this, null, function, arguments);
    }

    /**
     * Pre-builds the caches that need no runtime value, the indirect code, indirect and indirect
     * intrinsic entries, plus the AOT native entry when signatureSource is set, and prepares their
     * resolve nodes and libraries recursively. It must hold the AST lock when the node is
     * adoptable and returns at once if bit 0 is already set. The bits set here let compiled code
     * use these entries until the interpreter's first call resets them.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.stateBits & 0b1) != 0 /* is-active AOT:ALWAYS_DEFAULT */) {
            return;
        }
        IndirectCodeData allData = this.insert(new IndirectCodeData());
        LLVMFunctionCode.ResolveFunctionNode resolve__1 = allData.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
        Objects.requireNonNull(resolve__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        allData.resolve = resolve__1;
        allData.callNode = allData.insert(IndirectCallNode.create());
        VarHandle.storeStoreFence();
        this.indirectCode_cache = allData;
        // The same superseding rule as at runtime applies: the indirect code entry removes the
        // code-object list and bit 1.
        this.directCodeFast_cache = null;
        this.stateBits = this.stateBits & 0xfffffffd /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
        assert NodeUtil.assertRecursion(allData.resolve, 1);
        ((GenerateAOT.Provider) allData.resolve).prepareForAOT(language, root);
        // Bit 2 is set only after the resolve node has prepared itself.
        this.stateBits = this.stateBits | 0b1 << 2 /* add-active tmp_being_replaced.doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode) */;
        IndirectData allData1 = this.insert(new IndirectData());
        LLVMFunctionCode.ResolveFunctionNode resolve__3 = allData1.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
        Objects.requireNonNull(resolve__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        allData1.resolve = resolve__3;
        allData1.callNode = allData1.insert(IndirectCallNode.create());
        VarHandle.storeStoreFence();
        this.indirect_cache = allData1;
        // Adding the indirect entry drops all three direct caches; mask 0xffffffe5 clears bits 1,
        // 3 and 4 before bit 5 is set.
        this.directCodeFast_cache = null;
        this.directFunction_cache = null;
        this.directCode_cache = null;
        this.stateBits = this.stateBits & 0xffffffe5 /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
        assert NodeUtil.assertRecursion(allData1.resolve, 1);
        ((GenerateAOT.Provider) allData1.resolve).prepareForAOT(language, root);
        this.stateBits = this.stateBits | 0b1 << 5 /* add-active tmp_being_replaced.doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
        // The prepared intrinsic entry is put in front of any existing intrinsic list rather than
        // replacing it.
        IndirectIntrinsicData allData2 = this.insert(new IndirectIntrinsicData(this.indirectIntrinsic_cache));
        LLVMFunctionCode.ResolveFunctionNode resolve__5 = allData2.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
        Objects.requireNonNull(resolve__5, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        allData2.resolve = resolve__5;
        allData2.callNode = allData2.insert(IndirectCallNode.create());
        VarHandle.storeStoreFence();
        this.indirectIntrinsic_cache = allData2;
        this.directCodeFast_cache = null;
        this.directFunction_cache = null;
        this.directCode_cache = null;
        this.stateBits = this.stateBits & 0xffffffe5 /* remove-active tmp_being_replaced.doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
        assert NodeUtil.assertRecursion(allData2.resolve, 1);
        ((GenerateAOT.Provider) allData2.resolve).prepareForAOT(language, root);
        this.stateBits = this.stateBits | 0b1 << 6 /* add-active tmp_being_replaced.doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
        // The AOT native entry is built only with a signature source, matching the runtime guard,
        // and is also linked in front of any existing list.
        if (signatureSource != null) {
            NativeAOTData allData4 = this.insert(new NativeAOTData(this.nativeAOT_cache));
            allData4.toNative = allData4.insert(createToNativeNodes());
            allData4.fromNative = allData4.insert(createFromNativeNode());
            allData4.isPointerReturnType = isPointerReturnType();
            SignatureLibrary signatureLibrary__ = allData4.insert(SIGNATURE_LIBRARY.createDispatched(1));
            Objects.requireNonNull(signatureLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            allData4.signatureLibrary = signatureLibrary__;
            NativePointerLibrary nativePointerLibrary__ = allData4.insert(NATIVE_POINTER_LIBRARY.createDispatched(1));
            Objects.requireNonNull(nativePointerLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            allData4.nativePointerLibrary = nativePointerLibrary__;
            LLVMFunctionCode.ResolveFunctionNode resolve__7 = allData4.insert(LLVMFunctionCodeFactory.ResolveFunctionNodeGen.create());
            Objects.requireNonNull(resolve__7, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            allData4.resolve = resolve__7;
            VarHandle.storeStoreFence();
            this.nativeAOT_cache = allData4;
            // Each library is prepared only if it is itself an AOT provider; the resolve node is
            // always cast and prepared.
            if (allData4.signatureLibrary instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(allData4.signatureLibrary, 1);
                ((GenerateAOT.Provider) allData4.signatureLibrary).prepareForAOT(language, root);
            }
            if (allData4.nativePointerLibrary instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(allData4.nativePointerLibrary, 1);
                ((GenerateAOT.Provider) allData4.nativePointerLibrary).prepareForAOT(language, root);
            }
            assert NodeUtil.assertRecursion(allData4.resolve, 1);
            ((GenerateAOT.Provider) allData4.resolve).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0b1 << 10 /* add-active tmp_being_replaced.doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean, SignatureLibrary, NativePointerLibrary, ResolveFunctionNode) */;
        }
        // Bit 0 is set last, after every pre-built entry and its bit are in place.
        int state_ = this.stateBits;
        state_ |= 0b1 /* add-active AOT:ALWAYS_DEFAULT */;
        this.stateBits = state_;
    }

    /**
     * Returns an AOT-prepared node to the empty state by clearing every bit, bit 0 included, and
     * dropping the four caches prepareForAOT fills, so interpreter specialization starts over. It
     * does nothing when bit 0 is clear.
     */
    private void resetAOT_() {
        int state_ = this.stateBits;
        if ((state_ & 0b1) == 0 /* is-not-active AOT:ALWAYS_DEFAULT */) {
            return;
        }
        this.stateBits = 0;
        this.indirectCode_cache = null;
        this.indirect_cache = null;
        this.indirectIntrinsic_cache = null;
        this.nativeAOT_cache = null;
    }

    /**
     * The only way to build this node; the result is marked as never default, and the node starts
     * with stateBits 0, so its first call specializes.
     */
    @NeverDefault
    public static LLVMDispatchNode create(FunctionType type, LLVMFunction llvmFunction) {
        return new LLVMDispatchNodeGen(type, llvmFunction);
    }

    /**
     * List entry for doDirectCodeFast: next links to the head that was current when it was
     * created, cachedFunctionCode is the identity key, and callNode targets that code. DenyReplace
     * keeps the entry from being replaced in the tree.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class DirectCodeFastData extends Node implements DSLSupport.SpecializationDataNode {

        @Child DirectCodeFastData next;
        @CompilerDirectives.CompilationFinal LLVMFunctionCode cachedFunctionCode;
        @Child DirectCallNode callNode;

        DirectCodeFastData(DirectCodeFastData next) {
            this.next = next;
        }

    }

    /**
     * Single entry for doIndirectCode, holding the resolve node and the IndirectCallNode shared by
     * all IR code objects.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class IndirectCodeData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMFunctionCode.ResolveFunctionNode resolve;
        @Child IndirectCallNode callNode;

        IndirectCodeData() {
        }

    }

    /**
     * List entry for doDirectFunction, holding both the cached descriptor, its identity key, and
     * the function code read from it when the entry was made.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class DirectFunctionData extends Node implements DSLSupport.SpecializationDataNode {

        @Child DirectFunctionData next;
        @CompilerDirectives.CompilationFinal LLVMFunctionDescriptor cachedDescriptor;
        @CompilerDirectives.CompilationFinal LLVMFunctionCode cachedFunctionCode;
        @Child DirectCallNode callNode;

        DirectFunctionData(DirectFunctionData next) {
            this.next = next;
        }

    }

    /**
     * List entry for doDirectCode, keyed only by function code so several descriptors can share
     * it.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class DirectCodeData extends Node implements DSLSupport.SpecializationDataNode {

        @Child DirectCodeData next;
        @CompilerDirectives.CompilationFinal LLVMFunctionCode cachedFunctionCode;
        @Child DirectCallNode callNode;

        DirectCodeData(DirectCodeData next) {
            this.next = next;
        }

    }

    /**
     * Single entry for doIndirect, used by any descriptor whose code is an IR function.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class IndirectData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMFunctionCode.ResolveFunctionNode resolve;
        @Child IndirectCallNode callNode;

        IndirectData() {
        }

    }

    /**
     * List entry for doIndirectIntrinsic; its resolve node is the argument that decides a match.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class IndirectIntrinsicData extends Node implements DSLSupport.SpecializationDataNode {

        @Child IndirectIntrinsicData next;
        @Child LLVMFunctionCode.ResolveFunctionNode resolve;
        @Child IndirectCallNode callNode;

        IndirectIntrinsicData(IndirectIntrinsicData next) {
            this.next = next;
        }

    }

    /**
     * List entry for doCachedNativeFunction, holding argument and result conversion nodes, the
     * bound symbol and a library created for it.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class CachedNativeFunctionData extends Node implements DSLSupport.SpecializationDataNode {

        @Child CachedNativeFunctionData next;
        @CompilerDirectives.CompilationFinal LLVMFunctionDescriptor cachedDescriptor;
        @CompilerDirectives.CompilationFinal LLVMFunctionCode cachedFunctionCode;
        /**
         * Argument conversion nodes from createToNativeNodes, created once per entry and reused by
         * every call through it.
         */
        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        /**
         * Result of bindSymbol for the cached code; nativeCall was created for this object and its
         * accepts check guards the entry.
         */
        @CompilerDirectives.CompilationFinal Object cachedBoundFunction;
        @Child InteropLibrary nativeCall;
        @CompilerDirectives.CompilationFinal boolean statistics;

        CachedNativeFunctionData(CachedNativeFunctionData next) {
            this.next = next;
        }

    }

    /**
     * List entry for doCachedNativeCode, the same data as the descriptor-keyed entry without the
     * descriptor.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class CachedNativeCodeData extends Node implements DSLSupport.SpecializationDataNode {

        @Child CachedNativeCodeData next;
        @CompilerDirectives.CompilationFinal LLVMFunctionCode cachedFunctionCode;
        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        @CompilerDirectives.CompilationFinal Object cachedBoundFunction;
        @Child InteropLibrary nativeCall;
        @CompilerDirectives.CompilationFinal boolean statistics;

        CachedNativeCodeData(CachedNativeCodeData next) {
            this.next = next;
        }

    }

    /**
     * List entry for doNative; unlike the bound-symbol entries its interop library is dispatched,
     * not tied to one receiver.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

        @Child NativeData next;
        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        @Child InteropLibrary interop;
        @Child LLVMFunctionCode.ResolveFunctionNode resolve;
        @CompilerDirectives.CompilationFinal boolean statistics;

        NativeData(NativeData next) {
            this.next = next;
        }

    }

    /**
     * List entry for doNativeAOT, with signature and native-pointer libraries in place of a bound
     * symbol.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class NativeAOTData extends Node implements DSLSupport.SpecializationDataNode {

        @Child NativeAOTData next;
        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        /**
         * Captured from isPointerReturnType when the entry was made.
         */
        @CompilerDirectives.CompilationFinal boolean isPointerReturnType;
        @Child SignatureLibrary signatureLibrary;
        @Child NativePointerLibrary nativePointerLibrary;
        @Child LLVMFunctionCode.ResolveFunctionNode resolve;

        NativeAOTData(NativeAOTData next) {
            this.next = next;
        }

    }

    /**
     * Single entry for doForeignExecutable; the lookup dispatch node does the actual foreign call.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class ForeignExecutableData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMAsForeignLibrary foreigns;
        @Child NativeTypeLibrary natives;
        @Child InteropLibrary interopLibrary;
        @Child LLVMDispatchNode.LLVMLookupDispatchForeignNode lookupDispatchForeignNode;

        ForeignExecutableData() {
        }

    }

    /**
     * Single entry for doForeignPointer, calling the unwrapped pointer through a cached native
     * dispatch node.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class ForeignPointerData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interopLibrary;
        @Child LLVMNativeDispatchNode dispatchNode;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        ForeignPointerData() {
        }

    }

    /**
     * Single entry for doNativeFunction; the branch profile is passed as the exception argument.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    @DenyReplace
    private static final class NativeFunctionData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMNativeDispatchNode dispatchNode;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        NativeFunctionData() {
        }

    }

    /**
     * Calls an unwrapped foreign executable, choosing a path by whether its interop type is an
     * LLVMInteropType.Function. Known function types are cached by identity (up to five), then by
     * one cached interop library, then by an uncached library; other types get up to five cached
     * libraries, then an uncached one. Bit 0 of stateBits marks AOT, and bits 1 to 5 mark
     * doCachedType, cached doGeneric, uncached doGeneric, cached doUnknownType and uncached
     * doUnknownType.
     */
    @GeneratedBy(LLVMDispatchNode.LLVMLookupDispatchForeignNode.class)
    static final class LLVMLookupDispatchForeignNodeGen extends LLVMDispatchNode.LLVMLookupDispatchForeignNode implements GenerateAOT.Provider {

        /**
         * Handles for the two list caches and the single cached-library entry, used for volatile
         * reads and compare-and-set publication.
         */
        static final InlineSupport.ReferenceField<CachedTypeData> CACHED_TYPE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedType_cache", CachedTypeData.class);
        static final InlineSupport.ReferenceField<Generic0Data> GENERIC0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic0_cache", Generic0Data.class);
        static final InlineSupport.ReferenceField<UnknownType0Data> UNKNOWN_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unknownType0_cache",
                        UnknownType0Data.class);

        /**
         * Compilation-final, so compiled code folds the tests on it; bit layout as described on
         * the class.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;


        /**
         * Head of at most five entries keyed by type identity and by a library that accepts the
         * function.
         */
        @Child @InlineSupport.UnsafeAccessedField private CachedTypeData cachedType_cache;
        /**
         * One entry with a cached library; replaced by the uncached variant when the library
         * rejects a new function.
         */
        @Child @InlineSupport.UnsafeAccessedField private Generic0Data generic0_cache;
        /**
         * Uncached doGeneric entry; it holds no library, one is fetched per call.
         */
        @Child private Generic1Data generic1_cache;
        /**
         * Head of at most five cached-library entries for types that are not
         * LLVMInteropType.Function.
         */
        @Child @InlineSupport.UnsafeAccessedField private UnknownType0Data unknownType0_cache;
        /**
         * Uncached doUnknownType entry, used once the cached list is given up.
         */
        @Child private UnknownType1Data unknownType1_cache;

        /**
         * Only reachable through create, which passes the caller's function type.
         */
        private LLVMLookupDispatchForeignNodeGen(FunctionType type) {
            super(type);
        }

        /**
         * Fast path, tried in the same order as executeAndSpecialize; any miss invalidates
         * compiled code and goes to the slow path.
         */
        @Override
        @ExplodeLoop
        Object execute(Object foreignFunction, Object foreignFunctionType, Object[] arguments) {
            int state_ = this.stateBits;
            // After prepareForAOT the interpreter goes straight to the slow path, whose resetAOT_
            // clears bit 0.
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT:ALWAYS_DEFAULT */)) {
                return executeAndSpecialize(foreignFunction, foreignFunctionType, arguments);
            }
            if ((state_ & 0b111110) != 0 /* is-set doCachedType(Object, LLVMInteropType.Function, Object[], LLVMInteropType.Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                // The three doCachedType and doGeneric entries need the type to be an
                // LLVMInteropType.Function, bound here for the checks below.
                if ((state_ & 0b1110) != 0 /* is-set doCachedType(Object, LLVMInteropType.Function, Object[], LLVMInteropType.Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */ && foreignFunctionType instanceof LLVMInteropType.Function lLVMInteropType_Function) {
                    if ((state_ & 0b10) != 0 /* is-set doCachedType(Object, LLVMInteropType.Function, Object[], LLVMInteropType.Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        for (CachedTypeData s0_ = this.cachedType_cache; s0_ != null; s0_ = s0_.next) {
                            // A cached entry needs both a library that accepts this function and
                            // the identical type object.
                            if (s0_.crossLanguageCall.accepts(foreignFunction) && lLVMInteropType_Function == s0_.cachedType) {
                                return doCachedType(foreignFunction, lLVMInteropType_Function, arguments, s0_.cachedType, s0_.crossLanguageCall, s0_.dataEscapeNodes, s0_.toLLVMNode, s0_.exception);
                            }
                        }
                    }
                    if ((state_ & 0b100) != 0 /* is-set doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        Generic0Data s1_ = this.generic0_cache;
                        // The single cached library is valid only while it accepts the current
                        // function.
                        if (s1_ != null && s1_.crossLanguageCall.accepts(foreignFunction)) {
                            return doGeneric(foreignFunction, lLVMInteropType_Function, arguments, s1_.crossLanguageCall, s1_.dataEscapeNodes, s1_.toLLVMNode, s1_.exception);
                        }
                    }
                    if ((state_ & 0b1000) != 0 /* is-set doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        Generic1Data s2_ = this.generic1_cache;
                        // The uncached variant checks nothing else, so once set it serves every
                        // function-typed call not matched above.
                        if (s2_ != null) {
                            return this.doGeneric1Boundary0(state_, s2_, foreignFunction, lLVMInteropType_Function, arguments);
                        }
                    }
                }
                if ((state_ & 0b110000) != 0 /* is-set doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                    if ((state_ & 0b10000) != 0 /* is-set doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        for (UnknownType0Data s4_ = this.unknownType0_cache; s4_ != null; s4_ = s4_.next) {
                            // isNotFunctionType depends only on the argument, yet it is re-checked
                            // per entry alongside the library's accepts.
                            if (s4_.crossLanguageCall.accepts(foreignFunction) && isNotFunctionType(foreignFunctionType)) {
                                return doUnknownType(foreignFunction, foreignFunctionType, arguments, s4_.crossLanguageCall, s4_.dataEscapeNodes, s4_.toLLVMNode, s4_.exception);
                            }
                        }
                    }
                    if ((state_ & 0b100000) != 0 /* is-set doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        UnknownType1Data s5_ = this.unknownType1_cache;
                        // The uncached unknown-type entry still requires isNotFunctionType to
                        // accept the type.
                        if (s5_ != null && isNotFunctionType(foreignFunctionType)) {
                            return this.doUnknownType1Boundary0(state_, s5_, foreignFunction, foreignFunctionType, arguments);
                        }
                    }
                }
            }
            // No entry matched; compiled code built on the current stateBits is discarded before
            // the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreignFunction, foreignFunctionType, arguments);
        }

        /**
         * Runs behind a TruffleBoundary so the uncached library lookup stays out of compiled code.
         * The encapsulating node is set to this node for the call and restored in finally, so
         * uncached code that asks for the current node finds this one.
         */
        @CompilerDirectives.TruffleBoundary
        private Object doGeneric1Boundary0(int state_, LLVMLookupDispatchForeignNodeGen.Generic1Data s2_, Object foreignFunction, LLVMInteropType.Function lLVMInteropType_Function, Object[] arguments) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                InteropLibrary crossLanguageCall__ = LLVMDispatchNodeGen.INTEROP_LIBRARY.getUncached(foreignFunction);
                return doGeneric(foreignFunction, lLVMInteropType_Function, arguments, crossLanguageCall__, s2_.dataEscapeNodes, s2_.toLLVMNode, s2_.exception);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Same boundary and encapsulating-node handling as doGeneric1Boundary0, for callees whose
         * type is not an LLVMInteropType.Function.
         */
        @CompilerDirectives.TruffleBoundary
        private Object doUnknownType1Boundary0(int state_, LLVMLookupDispatchForeignNodeGen.UnknownType1Data s5_, Object foreignFunction, Object foreignFunctionType, Object[] arguments) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                InteropLibrary crossLanguageCall__1 = LLVMDispatchNodeGen.INTEROP_LIBRARY.getUncached(foreignFunction);
                return doUnknownType(foreignFunction, foreignFunctionType, arguments, crossLanguageCall__1, s5_.dataEscapeNodes, s5_.toLLVMNode, s5_.exception);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Slow path. It resets an AOT-prepared node, then creates the first entry whose guards
         * hold, from type-identity caching through cached to uncached libraries, and makes the
         * call. Function-typed calls always end in one of the doGeneric variants; other types go
         * to doUnknownType or fail with UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object foreignFunction, Object foreignFunctionType, Object[] arguments) {
            int state_ = this.stateBits;
            if ((state_ & 0b1) != 0 /* is-active AOT:ALWAYS_DEFAULT */) {
                resetAOT_();
                state_ = this.stateBits;
            }
            if (foreignFunctionType instanceof LLVMInteropType.Function lLVMInteropType_Function) {
                // Mask 0b1100 is bits 2 and 3; type-identity caching stops once either doGeneric
                // variant is active.
                if ((state_ & 0b1100) == 0 /* only-active doCachedType(Object, LLVMInteropType.Function, Object[], LLVMInteropType.Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        CachedTypeData s0_ = CACHED_TYPE_CACHE_UPDATER.getVolatile(this);
                        CachedTypeData s0_original = s0_;
                        while (s0_ != null) {
                            // A miss on either the library or the type counts toward the limit of
                            // five.
                            if (!s0_.crossLanguageCall.accepts(foreignFunction) || lLVMInteropType_Function != s0_.cachedType) {
                                count0_++;
                                s0_ = s0_.next;
                                continue;
                            }
                            break;
                        }
                        // With fewer than five entries a new one is built; at five, s0_ stays null
                        // and control moves to the doGeneric variants.
                        if (s0_ == null && count0_ < 5) {
                            {
                                LLVMInteropType.Function cachedType__ = lLVMInteropType_Function;
                                s0_ = this.insert(new CachedTypeData(s0_original));
                                s0_.cachedType = cachedType__;
                                InteropLibrary crossLanguageCall__ = s0_.insert(LLVMDispatchNodeGen.INTEROP_LIBRARY.create(foreignFunction));
                                Objects.requireNonNull(crossLanguageCall__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.crossLanguageCall = crossLanguageCall__;
                                s0_.dataEscapeNodes = s0_.insert(createLLVMDataEscapeNodes());
                                s0_.toLLVMNode = s0_.insert(createToLLVMNode());
                                BranchProfile exception__ = BranchProfile.create();
                                Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.exception = exception__;
                            }
                            // Publication failure restarts the search, which re-reads the head and
                            // recounts.
                            if (!CACHED_TYPE_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_ |= 0b1 << 1 /* add-active tmp_being_replaced.doCachedType(Object, LLVMInteropType.Function, Object[], LLVMInteropType.Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                            this.stateBits = state_;
                        }
                        if (s0_ != null) {
                            return doCachedType(foreignFunction, lLVMInteropType_Function, arguments, s0_.cachedType, s0_.crossLanguageCall, s0_.dataEscapeNodes, s0_.toLLVMNode, s0_.exception);
                        } else {
                            break;
                        }
                    }
                }
                // Mask 0b1000 is bit 3; the cached-library entry is skipped once the uncached
                // variant is active.
                if ((state_ & 0b1000) == 0 /* only-active doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                    while (true) {
                        int count1_ = 0;
                        Generic0Data s1_ = GENERIC0_CACHE_UPDATER.getVolatile(this);
                        Generic0Data s1_original = s1_;
                        // Only one cached-library entry is allowed: if the existing one rejects
                        // this function, count1_ becomes 1, the limit test fails, and the uncached
                        // variant takes over.
                        if (s1_ != null && !s1_.crossLanguageCall.accepts(foreignFunction)) {
                            count1_++;
                            s1_ = null;
                        }
                        // With no entry yet count1_ stays 0 and the single entry is created.
                        if (s1_ == null && count1_ < 1) {
                            {
                                s1_ = this.insert(new Generic0Data());
                                InteropLibrary crossLanguageCall1__ = s1_.insert(LLVMDispatchNodeGen.INTEROP_LIBRARY.create(foreignFunction));
                                Objects.requireNonNull(crossLanguageCall1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.crossLanguageCall = crossLanguageCall1__;
                                s1_.dataEscapeNodes = s1_.insert(createLLVMDataEscapeNodes());
                                s1_.toLLVMNode = s1_.insert(createToLLVMNode());
                                BranchProfile exception1__ = BranchProfile.create();
                                Objects.requireNonNull(exception1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.exception = exception1__;
                            }
                            if (!GENERIC0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue;
                            }
                            // The cached-library entry supersedes the type-identity list; mask
                            // 0xfffffffd clears bit 1.
                            this.cachedType_cache = null;
                            state_ = state_ & 0xfffffffd /* remove-active tmp_being_replaced.doCachedType(Object, LLVMInteropType.Function, Object[], LLVMInteropType.Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                            state_ |= 0b1 << 2 /* add-active tmp_being_replaced.doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                            this.stateBits = state_;
                        }
                        if (s1_ != null) {
                            return doGeneric(foreignFunction, lLVMInteropType_Function, arguments, s1_.crossLanguageCall, s1_.dataEscapeNodes, s1_.toLLVMNode, s1_.exception);
                        } else {
                            break;
                        }
                    }
                }
                // Final fallback for any LLVMInteropType.Function: this block always returns or
                // throws, so function-typed calls never reach the unknown-type code below.
                InteropLibrary crossLanguageCall1__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        // The entry holds escape and conversion nodes only; the library is fetched
                        // uncached here and again on each later call through doGeneric1Boundary0.
                        Generic1Data s2_ = new Generic1Data();
                        s2_ = this.insert(s2_);
                        crossLanguageCall1__ = LLVMDispatchNodeGen.INTEROP_LIBRARY.getUncached(foreignFunction);
                        s2_.dataEscapeNodes = s2_.insert(createLLVMDataEscapeNodes());
                        s2_.toLLVMNode = s2_.insert(createToLLVMNode());
                        BranchProfile exception1__ = BranchProfile.create();
                        Objects.requireNonNull(exception1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.exception = exception1__;
                        // The fence makes the filled entry visible before generic1_cache points to
                        // it.
                        VarHandle.storeStoreFence();
                        this.generic1_cache = s2_;
                        // Mask 0xfffffff9 clears bits 1 and 2, dropping both cached variants in
                        // favour of the uncached one.
                        this.cachedType_cache = null;
                        this.generic0_cache = null;
                        state_ = state_ & 0xfffffff9 /* remove-active tmp_being_replaced.doCachedType(Object, LLVMInteropType.Function, Object[], LLVMInteropType.Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        state_ |= 0b1 << 3 /* add-active tmp_being_replaced.doGeneric(Object, LLVMInteropType.Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        this.stateBits = state_;
                        return doGeneric(foreignFunction, lLVMInteropType_Function, arguments, crossLanguageCall1__, s2_.dataEscapeNodes, s2_.toLLVMNode, s2_.exception);
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Mask 0b100000 is bit 5; cached unknown-type entries stop once the uncached variant
            // is active.
            if ((state_ & 0b100000) == 0 /* only-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                while (true) {
                    int count3_ = 0;
                    UnknownType0Data s4_ = UNKNOWN_TYPE0_CACHE_UPDATER.getVolatile(this);
                    UnknownType0Data s4_original = s4_;
                    while (s4_ != null) {
                        if (!s4_.crossLanguageCall.accepts(foreignFunction) || !isNotFunctionType(foreignFunctionType)) {
                            count3_++;
                            s4_ = s4_.next;
                            continue;
                        }
                        break;
                    }
                    // A new entry needs isNotFunctionType to accept the type and fewer than five
                    // existing entries.
                    if (s4_ == null) {
                        if (isNotFunctionType(foreignFunctionType)) {
                            if (count3_ < 5) {
                                s4_ = this.insert(new UnknownType0Data(s4_original));
                                InteropLibrary crossLanguageCall2__ = s4_.insert(LLVMDispatchNodeGen.INTEROP_LIBRARY.create(foreignFunction));
                                Objects.requireNonNull(crossLanguageCall2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.crossLanguageCall = crossLanguageCall2__;
                                s4_.dataEscapeNodes = s4_.insert(createLLVMDataEscapeNodes());
                                s4_.toLLVMNode = s4_.insert(createToLLVMNode());
                                BranchProfile exception2__ = BranchProfile.create();
                                Objects.requireNonNull(exception2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.exception = exception2__;
                                if (!UNKNOWN_TYPE0_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                    continue;
                                }
                                state_ |= 0b1 << 4 /* add-active tmp_being_replaced.doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                                this.stateBits = state_;
                            } else {
                                s4_ = null;
                            }
                        } else {
                            s4_ = null;
                        }
                    }
                    if (s4_ != null) {
                        return doUnknownType(foreignFunction, foreignFunctionType, arguments, s4_.crossLanguageCall, s4_.dataEscapeNodes, s4_.toLLVMNode, s4_.exception);
                    } else {
                        break;
                    }
                }
            }
            // Uncached fallback for types that isNotFunctionType accepts; it drops the cached
            // list, and mask 0xffffffef clears bit 4 before bit 5 is set.
            InteropLibrary crossLanguageCall3__ = null;
            {
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_1 = encapsulating_1.set(this);
                try {
                    if (isNotFunctionType(foreignFunctionType)) {
                        UnknownType1Data s5_ = new UnknownType1Data();
                        s5_ = this.insert(s5_);
                        crossLanguageCall3__ = LLVMDispatchNodeGen.INTEROP_LIBRARY.getUncached(foreignFunction);
                        s5_.dataEscapeNodes = s5_.insert(createLLVMDataEscapeNodes());
                        s5_.toLLVMNode = s5_.insert(createToLLVMNode());
                        BranchProfile exception3__ = BranchProfile.create();
                        Objects.requireNonNull(exception3__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s5_.exception = exception3__;
                        VarHandle.storeStoreFence();
                        this.unknownType1_cache = s5_;
                        this.unknownType0_cache = null;
                        state_ = state_ & 0xffffffef /* remove-active tmp_being_replaced.doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        state_ |= 0b1 << 5 /* add-active tmp_being_replaced.doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        this.stateBits = state_;
                        return doUnknownType(foreignFunction, foreignFunctionType, arguments, crossLanguageCall3__, s5_.dataEscapeNodes, s5_.toLLVMNode, s5_.exception);
                    }
                } finally {
                    encapsulating_1.set(encapsulatingNode_1);
                }
            }
            // Reached only for a type that is not an LLVMInteropType.Function and that
            // isNotFunctionType rejects.
            throw new UnsupportedSpecializationException(this, null, foreignFunction, foreignFunctionType, arguments);
        }

        /**
         * Prepares no caches and only sets bit 0. In compiled code no specialization bit is then
         * set, so the first call falls through to invalidation and the slow path, which resets the
         * node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is-active AOT:ALWAYS_DEFAULT */) {
                return;
            }
            this.stateBits = this.stateBits | 0b1 /* add-active AOT:ALWAYS_DEFAULT */;
        }

        /**
         * Clears every bit, including bit 0, when the node was AOT-prepared; there are no
         * pre-built caches to drop.
         */
        private void resetAOT_() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0 /* is-not-active AOT:ALWAYS_DEFAULT */) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * The only way to build the lookup node; the result is marked as never default.
         */
        @NeverDefault
        public static LLVMDispatchNode.LLVMLookupDispatchForeignNode create(FunctionType type) {
            return new LLVMLookupDispatchForeignNodeGen(type);
        }

        /**
         * List entry for doCachedType; cachedType is compared by identity and crossLanguageCall
         * must accept the function.
         */
        @GeneratedBy(LLVMDispatchNode.LLVMLookupDispatchForeignNode.class)
        @DenyReplace
        private static final class CachedTypeData extends Node implements DSLSupport.SpecializationDataNode {

            @Child CachedTypeData next;
            @CompilerDirectives.CompilationFinal LLVMInteropType.Function cachedType;
            @Child InteropLibrary crossLanguageCall;
            /**
             * Escape nodes from createLLVMDataEscapeNodes, created once per entry and reused for
             * every call through it.
             */
            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            CachedTypeData(CachedTypeData next) {
                this.next = next;
            }

        }

        /**
         * Single cached-library entry for doGeneric, with the same helper nodes as the
         * type-identity entry.
         */
        @GeneratedBy(LLVMDispatchNode.LLVMLookupDispatchForeignNode.class)
        @DenyReplace
        private static final class Generic0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary crossLanguageCall;
            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            Generic0Data() {
            }

        }

        /**
         * Uncached doGeneric entry; the library is obtained per call, so only escape, conversion
         * and profile state is stored.
         */
        @GeneratedBy(LLVMDispatchNode.LLVMLookupDispatchForeignNode.class)
        @DenyReplace
        private static final class Generic1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            Generic1Data() {
            }

        }

        /**
         * List entry for doUnknownType, holding a library created for the first function that
         * reached it.
         */
        @GeneratedBy(LLVMDispatchNode.LLVMLookupDispatchForeignNode.class)
        @DenyReplace
        private static final class UnknownType0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child UnknownType0Data next;
            @Child InteropLibrary crossLanguageCall;
            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            UnknownType0Data(UnknownType0Data next) {
                this.next = next;
            }

        }

        /**
         * Uncached doUnknownType entry, storing only helper nodes and the branch profile.
         */
        @GeneratedBy(LLVMDispatchNode.LLVMLookupDispatchForeignNode.class)
        @DenyReplace
        private static final class UnknownType1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            UnknownType1Data() {
            }

        }

    }

}
