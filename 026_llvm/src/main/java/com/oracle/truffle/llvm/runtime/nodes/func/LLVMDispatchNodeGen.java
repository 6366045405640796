/*
 * Calls an LLVM callee value with an argument array, choosing among thirteen specialized paths by
 * the callee's runtime kind: a function code object, a function descriptor, a foreign object, or a
 * native pointer. executeDispatch reads the state bits once and walks per-path caches, which are
 * linked lists of child nodes. On a miss it falls into executeAndSpecialize, which holds the node
 * lock while it picks a path, builds or reuses a cache entry, and updates the state and exclusion
 * bits. Exclusion bits let a broader path permanently replace narrower ones, for example indirect
 * calls replacing direct-call caches. prepareForAOT pre-activates the indirect paths; resetAOT_
 * discards that work the next time the node specializes. Two nested nodes handle the foreign
 * lookup dispatch and a native symbol executor with the same bit scheme.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunction;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCode.ResolveFunctionNode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCodeFactory.ResolveFunctionNodeGen;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Concrete dispatch node returned by create(). All mutable specialization data lives in state_0_,
 * exclude_ and the child cache fields below. Those are changed in executeAndSpecialize and the
 * remove methods, both while holding getLock(), and in prepareForAOT. executeDispatch only reads
 * them, without the lock.
 */
@GeneratedBy(LLVMDispatchNode.class)
public final class LLVMDispatchNodeGen extends LLVMDispatchNode implements GenerateAOT.Provider {

    /**
     * Shared factory for InteropLibrary instances. This node uses it to build a library
     * specialized for a bound native symbol. The nested foreign node uses it to build cached
     * libraries and to fetch uncached libraries for the foreign receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Factory for LLVMAsForeignLibrary. executeAndSpecialize creates a dispatched instance with
     * limit 3 from it to decide whether the callee is foreign; the instance is kept in ForeignData
     * only when that test succeeds.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Factory for NativeTypeLibrary. A dispatched instance with limit 3 is created from it and
     * stored with the single foreign entry.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Bit set of active paths. Bit 0 marks AOT preparation. Bits 1 to 13 mark, in order:
     * doDirectCodeFast, doIndirectCode, doDirectFunction, doDirectCode, doIndirect,
     * doIndirectIntrinsic, doCachedNativeFunction, doCachedNativeCode, doNative, doNativeAOT,
     * doForeign, doNativeFunction and doInvalidNativeFunction. It is volatile so the unlocked fast
     * path sees bits written under the lock.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Paths that may not be activated again: bit 0 doDirectCodeFast, bit 1 doDirectFunction, bit 2
     * doDirectCode, bit 3 doCachedNativeFunction, bit 4 doCachedNativeCode. Setting a bit here
     * always goes with clearing that path's state bit and nulling its cache. Only resetAOT_ zeroes
     * this field.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a list of at most five entries, newest first. Each entry maps one LLVMFunctionCode,
     * matched by identity, to its own DirectCallNode.
     */
    @Child private DirectCodeFastData directCodeFast_cache;
    /**
     * One resolve node and one indirect call node serve every IR code object on the doIndirectCode
     * path. They are created when the path activates and again in prepareForAOT.
     */
    @Child private ResolveFunctionNode indirectCode_resolve_;
    @Child private IndirectCallNode indirectCode_callNode_;
    /**
     * Descriptor-keyed direct calls: at most five entries, matched by descriptor identity. Each
     * entry is guarded by an assumption captured when it was built.
     */
    @Child private DirectFunctionData directFunction_cache;
    /**
     * Code-keyed direct calls reached through a descriptor: at most five entries, matched by the
     * descriptor's current function code. Several descriptors that share one code object therefore
     * share one call node.
     */
    @Child private DirectCodeData directCode_cache;
    /**
     * Shared nodes for doIndirect, the descriptor form of doIndirectCode. They are created once on
     * activation and reused for every IR function descriptor.
     */
    @Child private ResolveFunctionNode indirect_resolve_;
    @Child private IndirectCallNode indirect_callNode_;
    /**
     * At most three entries. Each entry has its own resolve node and indirect call node, and an
     * entry matches when its own resolve node reports the callee code as an intrinsic.
     */
    @Child private IndirectIntrinsicData indirectIntrinsic_cache;
    /**
     * At most five entries, keyed by descriptor identity. Each entry holds a native symbol bound
     * once, a library specialized for that bound symbol, the argument and result conversion nodes,
     * and an assumption.
     */
    @Child private CachedNativeFunctionData cachedNativeFunction_cache;
    /**
     * At most three entries, keyed by function code identity. The contents are otherwise like the
     * descriptor-keyed native cache; activating this path retires that cache.
     */
    @Child private CachedNativeCodeData cachedNativeCode_cache;
    /**
     * At most three generic native entries with no identity key. The first entry whose resolve
     * node reports a native function handles the call.
     */
    @Child private NativeData native_cache;
    /**
     * Native entries usable ahead of time. They are only built when the symbol executor reports a
     * fixed symbol, at most three at specialization, plus one added by prepareForAOT.
     */
    @Child private NativeAOTData nativeAOT_cache;
    /**
     * Single foreign entry, not a list. Once built it serves every callee its stored library
     * reports as foreign.
     */
    @Child private ForeignData foreign_cache;
    /**
     * Dispatch node and branch profile for native-pointer callees. Both are set together when
     * doNativeFunction activates.
     */
    @Child private LLVMNativeDispatchNode nativeFunction_dispatchNode_;
    @CompilationFinal private BranchProfile nativeFunction_exception_;

    /**
     * All state and exclusion bits start at zero, so the first executeDispatch always misses every
     * check and goes to executeAndSpecialize.
     */
    private LLVMDispatchNodeGen(FunctionType type, LLVMFunction llvmFunction) {
        super(type, llvmFunction);
    }

    /**
     * Fast path. state_0_ is read once into a local so every check in this call sees the same
     * snapshot. Active paths are tested in the order executeAndSpecialize tries them, and the
     * first guard that holds runs its path. Each loop walks a cache list bounded by its limit,
     * which lets ExplodeLoop unroll it in compiled code. A miss deoptimizes and respecializes.
     */
    @ExplodeLoop
    @Override
    public Object executeDispatch(Object arg0Value, Object[] arg1Value) {
        int state_0 = state_0_;
        // While AOT preparation is marked and the code runs in the interpreter, every call is sent
        // to executeAndSpecialize, whose resetAOT_ discards the pre-built state. Compiled code
        // skips this test and uses the paths prepareForAOT activated.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT */) {
            return executeAndSpecialize(arg0Value, arg1Value);
        }
        // The mask covers bits 1 to 13. If none is set the node is still uninitialized and control
        // goes straight to the fall-through at the end.
        if ((state_0 & 0b11111111111110) != 0 /* only-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean), doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode), doForeign(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, LLVMLookupDispatchForeignNode), doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile), doInvalidNativeFunction(LLVMNativePointer, Object[]) */) {
            // Bits 1 and 2 are tested together, so the instanceof check is skipped when neither
            // code-object path is active.
            if ((state_0 & 0b110) != 0 /* is-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode) */ && arg0Value instanceof LLVMFunctionCode) {
                LLVMFunctionCode arg0Value_ = (LLVMFunctionCode) arg0Value;
                if ((state_0 & 0b10) != 0 /* is-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */) {
                    DirectCodeFastData s0_ = directCodeFast_cache;
                    while (s0_ != null) {
                        // The match is by reference. A different LLVMFunctionCode object misses
                        // even if it describes the same function, and then the next entry or the
                        // indirect path is tried.
                        if (arg0Value_ == s0_.cachedFunctionCode_) {
                            return doDirectCodeFast(arg0Value_, arg1Value, s0_.cachedFunctionCode_, s0_.callNode_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // doIndirectCode has no cache key. Any code object that is an LLVM IR function
                // takes this path with the one shared resolve and call node pair.
                if ((state_0 & 0b100) != 0 /* is-active doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode) */ && (arg0Value_.isLLVMIRFunction())) {
                    return doIndirectCode(arg0Value_, arg1Value, indirectCode_resolve_, indirectCode_callNode_);
                }
            }
            // Bits 3 to 10 (mask 0b11111111000) cover every descriptor path, so one test skips the
            // whole block when none is active.
            if ((state_0 & 0b11111111000) != 0 /* only-active doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean), doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode) */ && arg0Value instanceof LLVMFunctionDescriptor) {
                LLVMFunctionDescriptor arg0Value_ = (LLVMFunctionDescriptor) arg0Value;
                if ((state_0 & 0b1000) != 0 /* is-active doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */) {
                    DirectFunctionData s2_ = directFunction_cache;
                    while (s2_ != null) {
                        // Each entry's assumption is checked before its key. An invalid entry
                        // reached before the match therefore deoptimizes, is unlinked and triggers
                        // respecialization, even when this call's descriptor belongs to a later
                        // entry.
                        if (!(Assumption.isValidAssumption(s2_.assumption0_))) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDirectFunction_(s2_);
                            return executeAndSpecialize(arg0Value_, arg1Value);
                        } else if (arg0Value_ == s2_.cachedDescriptor_) {
                            // Entries are only created after createCallNode returned non-null, so
                            // a cached entry always has a call node.
                            assert s2_.callNode_ != null;
                            return doDirectFunction(arg0Value_, arg1Value, s2_.cachedDescriptor_, s2_.cachedFunctionCode_, s2_.callNode_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */) {
                    DirectCodeData s3_ = directCode_cache;
                    while (s3_ != null) {
                        // The key is the descriptor's code at call time, not the descriptor
                        // itself. Two descriptors pointing at the same code object hit the same
                        // entry.
                        if (arg0Value_.getFunctionCode() == s3_.cachedFunctionCode_) {
                            assert s3_.callNode_ != null;
                            return doDirectCode(arg0Value_, arg1Value, s3_.cachedFunctionCode_, s3_.callNode_);
                        }
                        s3_ = s3_.next_;
                    }
                }
                // The descriptor form of doIndirectCode: any descriptor whose code is an IR
                // function uses the shared indirect_ nodes, with no per-callee cache.
                if ((state_0 & 0b100000) != 0 /* is-active doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */ && (arg0Value_.getFunctionCode().isLLVMIRFunction())) {
                    return doIndirect(arg0Value_, arg1Value, indirect_resolve_, indirect_callNode_);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */) {
                    IndirectIntrinsicData s5_ = indirectIntrinsic_cache;
                    while (s5_ != null) {
                        // The guard runs isIntrinsicFunction with the entry's own resolve node.
                        // Entries are tried newest first, and the first one that reports an
                        // intrinsic handles the call.
                        if ((arg0Value_.getFunctionCode().isIntrinsicFunction(s5_.resolve_))) {
                            return doIndirectIntrinsic(arg0Value_, arg1Value, s5_.resolve_, s5_.callNode_);
                        }
                        s5_ = s5_.next_;
                    }
                }
                if ((state_0 & 0b10000000) != 0 /* is-active doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                    CachedNativeFunctionData s6_ = cachedNativeFunction_cache;
                    while (s6_ != null) {
                        // As in the descriptor-keyed direct cache, a failed assumption on any
                        // entry visited before the match deoptimizes, removes that entry and
                        // respecializes.
                        if (!(Assumption.isValidAssumption(s6_.assumption0_))) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCachedNativeFunction_(s6_);
                            return executeAndSpecialize(arg0Value_, arg1Value);
                        } else {
                            // This invariant is checked on every visited entry: the library built
                            // for the bound symbol still accepts it, since that library was
                            // created specialized for that object.
                            assert (s6_.nativeCall_.accepts(s6_.cachedBoundFunction_));
                            if (arg0Value_ == s6_.cachedDescriptor_) {
                                // An entry is only built when the code passed
                                // isNativeFunctionSlowPath and the native context extension was
                                // present, so both facts still hold on a hit.
                                assert s6_.cachedFunctionCode_.isNativeFunctionSlowPath();
                                assert (haveNativeCtxExt());
                                return doCachedNativeFunction(arg0Value_, arg1Value, s6_.cachedDescriptor_, s6_.cachedFunctionCode_, s6_.toNative_, s6_.fromNative_, s6_.cachedBoundFunction_, s6_.nativeCall_, s6_.statistics_);
                            }
                        }
                        s6_ = s6_.next_;
                    }
                }
                if ((state_0 & 0b100000000) != 0 /* is-active doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                    CachedNativeCodeData s7_ = cachedNativeCode_cache;
                    while (s7_ != null) {
                        if (!(Assumption.isValidAssumption(s7_.assumption0_))) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCachedNativeCode_(s7_);
                            return executeAndSpecialize(arg0Value_, arg1Value);
                        } else {
                            assert (s7_.nativeCall_.accepts(s7_.cachedBoundFunction_));
                            // Matches by the descriptor's current code, so descriptors sharing one
                            // native code object share the bound symbol and library.
                            if (arg0Value_.getFunctionCode() == s7_.cachedFunctionCode_) {
                                assert s7_.cachedFunctionCode_.isNativeFunctionSlowPath();
                                return doCachedNativeCode(arg0Value_, arg1Value, s7_.cachedFunctionCode_, s7_.toNative_, s7_.fromNative_, s7_.cachedBoundFunction_, s7_.nativeCall_, s7_.statistics_);
                            }
                        }
                        s7_ = s7_.next_;
                    }
                }
                if ((state_0 & 0b1000000000) != 0 /* is-active doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean) */) {
                    NativeData s8_ = native_cache;
                    while (s8_ != null) {
                        // No identity key. The first entry whose resolve node reports a native
                        // function handles the call, and the asserted context extension was
                        // required when the entry was built.
                        if ((arg0Value_.getFunctionCode().isNativeFunction(s8_.resolve_))) {
                            assert (haveNativeCtxExt());
                            return doNative(arg0Value_, arg1Value, s8_.toNative_, s8_.fromNative_, s8_.nativeSymbolExecutorNode_, s8_.resolve_, s8_.statistics_);
                        }
                        s8_ = s8_.next_;
                    }
                }
                if ((state_0 & 0b10000000000) != 0 /* is-active doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode) */) {
                    NativeAOTData s9_ = nativeAOT_cache;
                    while (s9_ != null) {
                        if ((arg0Value_.getFunctionCode().isNativeFunction(s9_.resolve_))) {
                            // AOT native entries are only built when the executor has a fixed
                            // symbol, and this invariant is rechecked on every hit.
                            assert (s9_.nativeSymbolExecutorNode_.hasFixedSymbol());
                            return doNativeAOT(arg0Value_, arg1Value, s9_.toNative_, s9_.fromNative_, s9_.nativeSymbolExecutorNode_, s9_.resolve_);
                        }
                        s9_ = s9_.next_;
                    }
                }
            }
            // The foreign check comes after all descriptor and code paths and applies to any
            // callee type. Its guard asks the dispatched library stored in the single entry.
            if ((state_0 & 0b100000000000) != 0 /* only-active doForeign(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, LLVMLookupDispatchForeignNode) */) {
                ForeignData s10_ = foreign_cache;
                if (s10_ != null && (s10_.foreigns_.isForeign(arg0Value))) {
                    return doForeign(arg0Value, arg1Value, s10_.foreigns_, s10_.natives_, s10_.lookupDispatchForeignNode_);
                }
            }
            // Bits 12 and 13 share the native-pointer test. haveNativeCtxExt decided which of the
            // two was activated, and the asserts restate that decision on each call.
            if ((state_0 & 0b11000000000000) != 0 /* is-active doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile), doInvalidNativeFunction(LLVMNativePointer, Object[]) */ && (LLVMTypes.isNativePointer(arg0Value))) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if ((state_0 & 0b1000000000000) != 0 /* is-active doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile) */) {
                    assert (haveNativeCtxExt());
                    return doNativeFunction(arg0Value_, arg1Value, nativeFunction_dispatchNode_, nativeFunction_exception_);
                }
                if ((state_0 & 0b10000000000000) != 0 /* is-active doInvalidNativeFunction(LLVMNativePointer, Object[]) */) {
                    assert (!haveNativeCtxExt());
                    return doInvalidNativeFunction(arg0Value_, arg1Value);
                }
            }
        }
        // Reached when no active guard matched, including the uninitialized state. Compiled code
        // is invalidated before specializing so it does not keep a stale path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Slow path, run under getLock(). It tries the paths in a fixed order and reuses a matching
     * cache entry. Otherwise it adds an entry if the path is not excluded and its limit allows,
     * and writes state_0_ and exclude_ before the call. The lock is released just before the
     * chosen path runs, so the call itself is unlocked; hasLock stops the finally block from
     * unlocking a second time.
     */
    private Object executeAndSpecialize(Object arg0Value, Object[] arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A node prepared ahead of time is reset on its first specialization, so the caches
            // are rebuilt from live values starting from empty bits.
            if ((state_0_ & 0b1 /* is-active prepareForAOT */) != 0) {
                resetAOT_();
            }
            // The code works on local copies of the bits. Every change is written back to the
            // volatile fields before the lock is released and the path runs.
            int state_0 = state_0_;
            int exclude = exclude_;
            if (arg0Value instanceof LLVMFunctionCode) {
                LLVMFunctionCode arg0Value_ = (LLVMFunctionCode) arg0Value;
                if ((exclude & 0b1) == 0 /* is-not-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */) {
                    // count0_ counts entries walked without a match. For example, with four cached
                    // codes a fifth new code ends the walk at 4 and gets an entry; a sixth ends at
                    // 5, gets no entry, and moves on to doIndirectCode.
                    int count0_ = 0;
                    DirectCodeFastData s0_ = directCodeFast_cache;
                    if ((state_0 & 0b10) != 0 /* is-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */) {
                        while (s0_ != null) {
                            if (arg0Value_ == s0_.cachedFunctionCode_) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        if (count0_ < (5)) {
                            // The new entry is pushed at the head and points at the current list.
                            // It is filled in completely before it is published.
                            s0_ = this.insert(new DirectCodeFastData(directCodeFast_cache));
                            s0_.cachedFunctionCode_ = arg0Value_;
                            s0_.callNode_ = s0_.insertAccessor(createCallNode(s0_.cachedFunctionCode_));
                            // The fence orders the entry's field writes before the store of the
                            // new head. An unlocked reader in executeDispatch therefore never sees
                            // a half-built entry.
                            MemoryFence.storeStore();
                            directCodeFast_cache = s0_;
                            state_0 = state_0 | 0b10 /* add-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                            state_0_ = state_0;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDirectCodeFast(arg0Value_, arg1Value, s0_.cachedFunctionCode_, s0_.callNode_);
                    }
                }
                // Reached when doDirectCodeFast is excluded or its list is full. Activating the
                // indirect path excludes the fast direct path, drops its list and clears bit 1
                // (mask 0xfffffffd), so every later IR code object goes indirect.
                if (arg0Value_.isLLVMIRFunction()) {
                    indirectCode_resolve_ = this.insert(ResolveFunctionNodeGen.create());
                    indirectCode_callNode_ = this.insert(IndirectCallNode.create());
                    exclude = exclude | 0b1 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                    exclude_ = exclude;
                    directCodeFast_cache = null;
                    state_0 = state_0 & 0xfffffffd /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                    state_0 = state_0 | 0b100 /* add-active doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doIndirectCode(arg0Value_, arg1Value, indirectCode_resolve_, indirectCode_callNode_);
                }
            }
            if (arg0Value instanceof LLVMFunctionDescriptor) {
                LLVMFunctionDescriptor arg0Value_ = (LLVMFunctionDescriptor) arg0Value;
                if ((exclude & 0b10) == 0 /* is-not-exluded doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */) {
                    int count1_ = 0;
                    DirectFunctionData s2_ = directFunction_cache;
                    if ((state_0 & 0b1000) != 0 /* is-active doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */) {
                        while (s2_ != null) {
                            // A descriptor hit whose assumption is no longer valid is skipped
                            // rather than reused and still counted. A fresh entry may then be
                            // built for the same descriptor.
                            if (arg0Value_ == s2_.cachedDescriptor_) {
                                assert s2_.callNode_ != null;
                                if (s2_.assumption0_ == null || Assumption.isValidAssumption(s2_.assumption0_)) {
                                    break;
                                }
                            }
                            s2_ = s2_.next_;
                            count1_++;
                        }
                    }
                    if (s2_ == null) {
                        LLVMFunctionDescriptor cachedDescriptor__ = arg0Value_;
                        // The code captured here is the entry's key for doDirectFunction's call
                        // node, even if the descriptor later points elsewhere; the fast path
                        // compares only the descriptor.
                        LLVMFunctionCode cachedFunctionCode__ = cachedDescriptor__.getFunctionCode();
                        DirectCallNode callNode__ = this.insert(createCallNode(cachedFunctionCode__));
                        // createCallNode may return null. In that case this path is not taken and
                        // the search continues with doDirectCode.
                        if (callNode__ != null) {
                            // An entry is only built while singleContextAssumption() is valid. The
                            // assumption is stored in the entry so the fast path can retire the
                            // entry when the assumption fails.
                            Assumption assumption0 = LLVMNode.singleContextAssumption();
                            if (Assumption.isValidAssumption(assumption0)) {
                                if (count1_ < (5)) {
                                    s2_ = this.insert(new DirectFunctionData(directFunction_cache));
                                    s2_.cachedDescriptor_ = cachedDescriptor__;
                                    s2_.cachedFunctionCode_ = cachedFunctionCode__;
                                    s2_.callNode_ = s2_.insertAccessor(callNode__);
                                    s2_.assumption0_ = assumption0;
                                    MemoryFence.storeStore();
                                    directFunction_cache = s2_;
                                    // Adding a descriptor entry also excludes doDirectCodeFast and
                                    // drops its list. Code objects seen afterwards therefore go to
                                    // doIndirectCode instead of their own direct call nodes.
                                    exclude = exclude | 0b1 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                                    exclude_ = exclude;
                                    directCodeFast_cache = null;
                                    state_0 = state_0 & 0xfffffffd /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
                                    state_0 = state_0 | 0b1000 /* add-active doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDirectFunction(arg0Value_, arg1Value, s2_.cachedDescriptor_, s2_.cachedFunctionCode_, s2_.callNode_);
                    }
                }
                if ((exclude & 0b100) == 0 /* is-not-exluded doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */) {
                    int count1_ = 0;
                    DirectCodeData s3_ = directCode_cache;
                    if ((state_0 & 0b10000) != 0 /* is-active doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */) {
                        while (s3_ != null) {
                            if (arg0Value_.getFunctionCode() == s3_.cachedFunctionCode_) {
                                assert s3_.callNode_ != null;
                                break;
                            }
                            s3_ = s3_.next_;
                            count1_++;
                        }
                    }
                    if (s3_ == null) {
                        // The key is the code behind the descriptor at specialization time; the
                        // fast path compares the descriptor's code on each call against it.
                        LLVMFunctionCode cachedFunctionCode__1 = arg0Value_.getFunctionCode();
                        if (arg0Value_.getFunctionCode() == cachedFunctionCode__1) {
                            DirectCallNode callNode__1 = this.insert(createCallNode(cachedFunctionCode__1));
                            if (callNode__1 != null) {
                                if (count1_ < (5)) {
                                    s3_ = this.insert(new DirectCodeData(directCode_cache));
                                    s3_.cachedFunctionCode_ = cachedFunctionCode__1;
                                    s3_.callNode_ = s3_.insertAccessor(callNode__1);
                                    MemoryFence.storeStore();
                                    directCode_cache = s3_;
                                    // Mask 0b11 excludes doDirectCodeFast and doDirectFunction,
                                    // and 0xfffffff5 clears state bits 1 and 3. Descriptors cached
                                    // by identity are dropped and from now on share the code-keyed
                                    // list.
                                    exclude = exclude | 0b11 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */;
                                    exclude_ = exclude;
                                    directCodeFast_cache = null;
                                    directFunction_cache = null;
                                    state_0 = state_0 & 0xfffffff5 /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */;
                                    state_0 = state_0 | 0b10000 /* add-active doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDirectCode(arg0Value_, arg1Value, s3_.cachedFunctionCode_, s3_.callNode_);
                    }
                }
                // Reached when the direct paths are excluded, full, or refused. Mask 0b111
                // together with 0xffffffe5, which clears bits 1, 3 and 4, retires all three direct
                // paths at once, so every IR function descriptor then shares the indirect nodes.
                if (arg0Value_.getFunctionCode().isLLVMIRFunction()) {
                    indirect_resolve_ = this.insert(ResolveFunctionNodeGen.create());
                    indirect_callNode_ = this.insert(IndirectCallNode.create());
                    exclude = exclude | 0b111 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                    exclude_ = exclude;
                    directCodeFast_cache = null;
                    directFunction_cache = null;
                    directCode_cache = null;
                    state_0 = state_0 & 0xffffffe5 /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                    state_0 = state_0 | 0b100000 /* add-active doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doIndirect(arg0Value_, arg1Value, indirect_resolve_, indirect_callNode_);
                }
                // Intrinsic descriptors are not excluded by any other path. At most three entries
                // are kept, each with its own resolve node.
                int count5_ = 0;
                IndirectIntrinsicData s5_ = indirectIntrinsic_cache;
                if ((state_0 & 0b1000000) != 0 /* is-active doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */) {
                    while (s5_ != null) {
                        if ((arg0Value_.getFunctionCode().isIntrinsicFunction(s5_.resolve_))) {
                            break;
                        }
                        s5_ = s5_.next_;
                        count5_++;
                    }
                }
                if (s5_ == null) {
                    // A fresh resolve node is inserted before its guard is evaluated. The entry is
                    // only built if that node reports an intrinsic and fewer than three entries
                    // exist.
                    ResolveFunctionNode resolve__ = this.insert(ResolveFunctionNodeGen.create());
                    if ((arg0Value_.getFunctionCode().isIntrinsicFunction(resolve__))) {
                        if (count5_ < (3)) {
                            s5_ = this.insert(new IndirectIntrinsicData(indirectIntrinsic_cache));
                            s5_.resolve_ = s5_.insertAccessor(resolve__);
                            s5_.callNode_ = s5_.insertAccessor(IndirectCallNode.create());
                            MemoryFence.storeStore();
                            indirectIntrinsic_cache = s5_;
                            // Activating the intrinsic path retires the three direct paths exactly
                            // as doIndirect does, using the same exclude and state masks.
                            exclude = exclude | 0b111 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                            exclude_ = exclude;
                            directCodeFast_cache = null;
                            directFunction_cache = null;
                            directCode_cache = null;
                            state_0 = state_0 & 0xffffffe5 /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
                            state_0 = state_0 | 0b1000000 /* add-active doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
                            state_0_ = state_0;
                        }
                    }
                }
                if (s5_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doIndirectIntrinsic(arg0Value_, arg1Value, s5_.resolve_, s5_.callNode_);
                }
                // Native descriptors keyed by identity. This path is skipped once
                // doCachedNativeCode or doNative has excluded it.
                if ((exclude & 0b1000) == 0 /* is-not-exluded doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                    int count6_ = 0;
                    CachedNativeFunctionData s6_ = cachedNativeFunction_cache;
                    if ((state_0 & 0b10000000) != 0 /* is-active doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                        while (s6_ != null) {
                            assert (s6_.nativeCall_.accepts(s6_.cachedBoundFunction_));
                            if (arg0Value_ == s6_.cachedDescriptor_) {
                                assert s6_.cachedFunctionCode_.isNativeFunctionSlowPath();
                                assert (haveNativeCtxExt());
                                // A matching entry with a failed assumption is passed over and
                                // counted. The walk continues and a replacement may be built
                                // below.
                                if (s6_.assumption0_ == null || Assumption.isValidAssumption(s6_.assumption0_)) {
                                    break;
                                }
                            }
                            s6_ = s6_.next_;
                            count6_++;
                        }
                    }
                    if (s6_ == null) {
                        LLVMFunctionDescriptor cachedDescriptor__1 = arg0Value_;
                        LLVMFunctionCode cachedFunctionCode__2 = cachedDescriptor__1.getFunctionCode();
                        // Requires both a native function, by the slow-path test, and the native
                        // context extension. If either is missing, control moves on to
                        // doCachedNativeCode.
                        if (cachedFunctionCode__2.isNativeFunctionSlowPath() && haveNativeCtxExt()) {
                            Assumption assumption0 = LLVMNode.singleContextAssumption();
                            if (Assumption.isValidAssumption(assumption0)) {
                                if (count6_ < (5)) {
                                    s6_ = this.insert(new CachedNativeFunctionData(cachedNativeFunction_cache));
                                    s6_.cachedDescriptor_ = cachedDescriptor__1;
                                    s6_.cachedFunctionCode_ = cachedFunctionCode__2;
                                    s6_.toNative_ = s6_.insertAccessor(createToNativeNodes());
                                    s6_.fromNative_ = s6_.insertAccessor(createFromNativeNode());
                                    // The symbol is bound once here. The InteropLibrary below is
                                    // created specialized for that bound object, which is why the
                                    // fast path asserts that the library accepts it.
                                    s6_.cachedBoundFunction_ = bindSymbol(cachedFunctionCode__2);
                                    s6_.nativeCall_ = s6_.insertAccessor(INTEROP_LIBRARY_.create(s6_.cachedBoundFunction_));
                                    // The statistics setting is read once and fixed in the entry;
                                    // a later change is not seen by this entry.
                                    s6_.statistics_ = nativeCallStatisticsEnabled();
                                    s6_.assumption0_ = assumption0;
                                    MemoryFence.storeStore();
                                    cachedNativeFunction_cache = s6_;
                                    state_0 = state_0 | 0b10000000 /* add-active doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCachedNativeFunction(arg0Value_, arg1Value, s6_.cachedDescriptor_, s6_.cachedFunctionCode_, s6_.toNative_, s6_.fromNative_, s6_.cachedBoundFunction_, s6_.nativeCall_, s6_.statistics_);
                    }
                }
                if ((exclude & 0b10000) == 0 /* is-not-exluded doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                    int count7_ = 0;
                    CachedNativeCodeData s7_ = cachedNativeCode_cache;
                    if ((state_0 & 0b100000000) != 0 /* is-active doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */) {
                        while (s7_ != null) {
                            assert (s7_.nativeCall_.accepts(s7_.cachedBoundFunction_));
                            if (arg0Value_.getFunctionCode() == s7_.cachedFunctionCode_) {
                                assert s7_.cachedFunctionCode_.isNativeFunctionSlowPath();
                                if (s7_.assumption0_ == null || Assumption.isValidAssumption(s7_.assumption0_)) {
                                    break;
                                }
                            }
                            s7_ = s7_.next_;
                            count7_++;
                        }
                    }
                    if (s7_ == null) {
                        LLVMFunctionCode cachedFunctionCode__3 = arg0Value_.getFunctionCode();
                        if (arg0Value_.getFunctionCode() == cachedFunctionCode__3) {
                            // Uses the same native test as the descriptor-keyed path but has no
                            // context-extension requirement, and the limit is three entries
                            // instead of five.
                            if (cachedFunctionCode__3.isNativeFunctionSlowPath()) {
                                Assumption assumption0 = LLVMNode.singleContextAssumption();
                                if (Assumption.isValidAssumption(assumption0)) {
                                    if (count7_ < (3)) {
                                        s7_ = this.insert(new CachedNativeCodeData(cachedNativeCode_cache));
                                        s7_.cachedFunctionCode_ = cachedFunctionCode__3;
                                        s7_.toNative_ = s7_.insertAccessor(createToNativeNodes());
                                        s7_.fromNative_ = s7_.insertAccessor(createFromNativeNode());
                                        s7_.cachedBoundFunction_ = bindSymbol(cachedFunctionCode__3);
                                        s7_.nativeCall_ = s7_.insertAccessor(INTEROP_LIBRARY_.create(s7_.cachedBoundFunction_));
                                        s7_.statistics_ = nativeCallStatisticsEnabled();
                                        s7_.assumption0_ = assumption0;
                                        MemoryFence.storeStore();
                                        cachedNativeCode_cache = s7_;
                                        // Code-keyed entries supersede descriptor-keyed ones:
                                        // 0b1000 excludes doCachedNativeFunction, and 0xffffff7f
                                        // clears bit 7 and drops its list.
                                        exclude = exclude | 0b1000 /* add-exluded doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                        exclude_ = exclude;
                                        cachedNativeFunction_cache = null;
                                        state_0 = state_0 & 0xffffff7f /* remove-active doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                        state_0 = state_0 | 0b100000000 /* add-active doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                        state_0_ = state_0;
                                    }
                                }
                            }
                        }
                    }
                    if (s7_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCachedNativeCode(arg0Value_, arg1Value, s7_.cachedFunctionCode_, s7_.toNative_, s7_.fromNative_, s7_.cachedBoundFunction_, s7_.nativeCall_, s7_.statistics_);
                    }
                }
                // Generic native path, reached when both cached native paths are excluded, full,
                // or refused.
                int count8_ = 0;
                NativeData s8_ = native_cache;
                if ((state_0 & 0b1000000000) != 0 /* is-active doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean) */) {
                    while (s8_ != null) {
                        if ((arg0Value_.getFunctionCode().isNativeFunction(s8_.resolve_))) {
                            assert (haveNativeCtxExt());
                            break;
                        }
                        s8_ = s8_.next_;
                        count8_++;
                    }
                }
                if (s8_ == null) {
                    // Each new entry gets a fresh resolve node whose guard is checked before the
                    // entry exists. Entries differ only by their nodes, and at most three are
                    // kept.
                    ResolveFunctionNode resolve__1 = this.insert(ResolveFunctionNodeGen.create());
                    if ((arg0Value_.getFunctionCode().isNativeFunction(resolve__1))) {
                        if (haveNativeCtxExt()) {
                            if (count8_ < (3)) {
                                s8_ = this.insert(new NativeData(native_cache));
                                s8_.toNative_ = s8_.insertAccessor(createToNativeNodes());
                                s8_.fromNative_ = s8_.insertAccessor(createFromNativeNode());
                                s8_.nativeSymbolExecutorNode_ = s8_.insertAccessor(createNativeSymbolExecutorNode());
                                s8_.resolve_ = s8_.insertAccessor(resolve__1);
                                s8_.statistics_ = nativeCallStatisticsEnabled();
                                MemoryFence.storeStore();
                                native_cache = s8_;
                                // 0b11000 excludes both cached native paths, and 0xfffffe7f clears
                                // bits 7 and 8. From here on every native descriptor goes through
                                // doNative.
                                exclude = exclude | 0b11000 /* add-exluded doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                exclude_ = exclude;
                                cachedNativeFunction_cache = null;
                                cachedNativeCode_cache = null;
                                state_0 = state_0 & 0xfffffe7f /* remove-active doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
                                state_0 = state_0 | 0b1000000000 /* add-active doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                }
                if (s8_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doNative(arg0Value_, arg1Value, s8_.toNative_, s8_.fromNative_, s8_.nativeSymbolExecutorNode_, s8_.resolve_, s8_.statistics_);
                }
                // Reached when doNative neither matched nor added an entry. doNativeAOT excludes
                // no other path and is not excluded by any.
                int count9_ = 0;
                NativeAOTData s9_ = nativeAOT_cache;
                if ((state_0 & 0b10000000000) != 0 /* is-active doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode) */) {
                    while (s9_ != null) {
                        if ((arg0Value_.getFunctionCode().isNativeFunction(s9_.resolve_))) {
                            assert (s9_.nativeSymbolExecutorNode_.hasFixedSymbol());
                            break;
                        }
                        s9_ = s9_.next_;
                        count9_++;
                    }
                }
                if (s9_ == null) {
                    ResolveFunctionNode resolve__2 = this.insert(ResolveFunctionNodeGen.create());
                    if ((arg0Value_.getFunctionCode().isNativeFunction(resolve__2))) {
                        // The executor node is created and inserted before hasFixedSymbol is
                        // known. Without a fixed symbol this path is not taken.
                        NativeSymbolExecutorNode nativeSymbolExecutorNode__ = this.insert(createNativeSymbolExecutorNode());
                        if (nativeSymbolExecutorNode__.hasFixedSymbol()) {
                            if (count9_ < (3)) {
                                s9_ = this.insert(new NativeAOTData(nativeAOT_cache));
                                s9_.toNative_ = s9_.insertAccessor(createToNativeNodes());
                                s9_.fromNative_ = s9_.insertAccessor(createFromNativeNode());
                                s9_.nativeSymbolExecutorNode_ = s9_.insertAccessor(nativeSymbolExecutorNode__);
                                s9_.resolve_ = s9_.insertAccessor(resolve__2);
                                MemoryFence.storeStore();
                                nativeAOT_cache = s9_;
                                state_0 = state_0 | 0b10000000000 /* add-active doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                }
                if (s9_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doNativeAOT(arg0Value_, arg1Value, s9_.toNative_, s9_.fromNative_, s9_.nativeSymbolExecutorNode_, s9_.resolve_);
                }
            }
            // Foreign detection applies to any callee value that reached this point. The
            // dispatched library is inserted before the test and is kept in the entry only if the
            // test succeeds.
            LLVMAsForeignLibrary foreigns__ = this.insert((LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(3));
            if ((foreigns__.isForeign(arg0Value))) {
                // Only one foreign entry exists. The field is overwritten here without checking
                // for an earlier one, since bit 11 being set means the fast path would already
                // have matched a foreign callee.
                ForeignData s10_ = this.insert(new ForeignData());
                s10_.foreigns_ = s10_.insertAccessor(foreigns__);
                s10_.natives_ = s10_.insertAccessor(NATIVE_TYPE_LIBRARY_.createDispatched(3));
                // Foreign calls are forwarded to a nested lookup node built for this node's
                // function type, which chooses among its own paths.
                s10_.lookupDispatchForeignNode_ = s10_.insertAccessor(LLVMLookupDispatchForeignNode.create(type));
                MemoryFence.storeStore();
                foreign_cache = s10_;
                state_0 = state_0 | 0b100000000000 /* add-active doForeign(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, LLVMLookupDispatchForeignNode) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return doForeign(arg0Value, arg1Value, foreigns__, s10_.natives_, s10_.lookupDispatchForeignNode_);
            }
            if ((LLVMTypes.isNativePointer(arg0Value))) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                // A native pointer is called through a cached native dispatch when the native
                // context extension is present; otherwise the invalid-call path is taken.
                if ((haveNativeCtxExt())) {
                    nativeFunction_dispatchNode_ = this.insert(createCachedNativeDispatch());
                    nativeFunction_exception_ = BranchProfile.create();
                    state_0 = state_0 | 0b1000000000000 /* add-active doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doNativeFunction(arg0Value_, arg1Value, nativeFunction_dispatchNode_, nativeFunction_exception_);
                }
                // The invalid path needs no nodes, only its state bit.
                if ((!(haveNativeCtxExt()))) {
                    state_0 = state_0 | 0b10000000000000 /* add-active doInvalidNativeFunction(LLVMNativePointer, Object[]) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doInvalidNativeFunction(arg0Value_, arg1Value);
                }
            }
            // No path applied, for example a value of none of the handled kinds, or a non-IR code
            // object once the fast direct cache is excluded or full.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
        } finally {
            // The lock is still held only when an exception or the throw above left the try block
            // before a path was chosen.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Cost is derived from the active bits, excluding bit 0. No path active gives UNINITIALIZED.
     * One active path whose lists each hold at most one entry gives MONOMORPHIC. Anything else
     * gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11111111111110) == 0 /* only-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean), doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode), doForeign(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, LLVMLookupDispatchForeignNode), doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile), doInvalidNativeFunction(LLVMNativePointer, Object[]) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11111111111110 & (state_0 & 0b11111111111110) - 1) == 0 /* is-single-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean), doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode), doForeign(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, LLVMLookupDispatchForeignNode), doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile), doInvalidNativeFunction(LLVMNativePointer, Object[]) */) {
            DirectCodeFastData s0_ = directCodeFast_cache;
            DirectFunctionData s2_ = directFunction_cache;
            DirectCodeData s3_ = directCode_cache;
            IndirectIntrinsicData s5_ = indirectIntrinsic_cache;
            CachedNativeFunctionData s6_ = cachedNativeFunction_cache;
            CachedNativeCodeData s7_ = cachedNativeCode_cache;
            NativeData s8_ = native_cache;
            NativeAOTData s9_ = nativeAOT_cache;
            // Even with one active path, a list holding two or more entries means several callees,
            // so the cost is reported as polymorphic.
            if (        (s0_ == null || s0_.next_ == null)
                        && (s2_ == null || s2_.next_ == null)
                        && (s3_ == null || s3_.next_ == null)
                        && (s5_ == null || s5_.next_ == null)
                        && (s6_ == null || s6_.next_ == null)
                        && (s7_ == null || s7_.next_ == null)
                        && (s8_ == null || s8_.next_ == null)
                        && (s9_ == null || s9_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks one DirectFunctionData by identity while holding the lock. It is called from the
     * fast path after deoptimizing on a failed assumption. Relinking changes a child field, so the
     * new owner of the link (this node or the predecessor) re-adopts its children. If the list
     * becomes empty, bit 3 is cleared with mask 0xfffffff7. An entry no longer in the list leaves
     * everything unchanged.
     */
    void removeDirectFunction_(Object s2_) {
        Lock lock = getLock();
        lock.lock();
        try {
            DirectFunctionData prev = null;
            DirectFunctionData cur = directFunction_cache;
            while (cur != null) {
                if (cur == s2_) {
                    if (prev == null) {
                        directFunction_cache = cur.next_;
                        adoptChildren();
                    } else {
                        prev.next_ = cur.next_;
                        prev.adoptChildren();
                    }
                    break;
                }
                prev = cur;
                cur = cur.next_;
            }
            if (directFunction_cache == null) {
                state_0_ = state_0_ & 0xfffffff7 /* remove-active doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode) */;
            }
            return;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same unlinking for the code-keyed native list. When the list empties, mask 0xfffffeff clears
     * bit 8 so the fast path stops testing it. The removed entry's bound symbol and library go
     * with it.
     */
    void removeCachedNativeCode_(Object s7_) {
        Lock lock = getLock();
        lock.lock();
        try {
            CachedNativeCodeData prev = null;
            CachedNativeCodeData cur = cachedNativeCode_cache;
            while (cur != null) {
                if (cur == s7_) {
                    if (prev == null) {
                        cachedNativeCode_cache = cur.next_;
                        adoptChildren();
                    } else {
                        prev.next_ = cur.next_;
                        prev.adoptChildren();
                    }
                    break;
                }
                prev = cur;
                cur = cur.next_;
            }
            if (cachedNativeCode_cache == null) {
                state_0_ = state_0_ & 0xfffffeff /* remove-active doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
            }
            return;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same unlinking for the descriptor-keyed native list. An empty list clears bit 7 (mask
     * 0xffffff7f), after which executeAndSpecialize may rebuild entries if the path is not
     * excluded.
     */
    void removeCachedNativeFunction_(Object s6_) {
        Lock lock = getLock();
        lock.lock();
        try {
            CachedNativeFunctionData prev = null;
            CachedNativeFunctionData cur = cachedNativeFunction_cache;
            while (cur != null) {
                if (cur == s6_) {
                    if (prev == null) {
                        cachedNativeFunction_cache = cur.next_;
                        adoptChildren();
                    } else {
                        prev.next_ = cur.next_;
                        prev.adoptChildren();
                    }
                    break;
                }
                prev = cur;
                cur = cur.next_;
            }
            if (cachedNativeFunction_cache == null) {
                state_0_ = state_0_ & 0xffffff7f /* remove-active doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
            }
            return;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds ahead-of-time state: activates doIndirectCode, doIndirect and doIndirectIntrinsic
     * with one intrinsic entry, and adds one doNativeAOT entry if the native symbol executor has a
     * fixed symbol. Each new resolve node is prepared recursively. The direct paths are excluded
     * and their lists dropped. A second call returns early because bit 0 is set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The caller must hold the AST lock whenever the node can be adopted, because this method
        // writes the same fields as executeAndSpecialize.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active prepareForAOT */) {
            return;
        }
        indirectCode_resolve_ = this.insert(ResolveFunctionNodeGen.create());
        indirectCode_callNode_ = this.insert(IndirectCallNode.create());
        // Mirrors activating doIndirectCode: the fast direct path is excluded and its bit cleared
        // in the local copy. The bits are written back only at the end.
        exclude_ = exclude_ | 0b1 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
        directCodeFast_cache = null;
        state_0 = state_0 & 0xfffffffd /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode) */;
        assert (NodeUtil.assertRecursion(indirectCode_resolve_, 1));
        ((GenerateAOT.Provider) indirectCode_resolve_).prepareForAOT(language, root);
        indirect_resolve_ = this.insert(ResolveFunctionNodeGen.create());
        indirect_callNode_ = this.insert(IndirectCallNode.create());
        // Mirrors activating doIndirect. 0b111 excludes the three direct paths and 0xffffffe5
        // clears bits 1, 3 and 4.
        exclude_ = exclude_ | 0b111 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
        directCodeFast_cache = null;
        directFunction_cache = null;
        directCode_cache = null;
        state_0 = state_0 & 0xffffffe5 /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
        assert (NodeUtil.assertRecursion(indirect_resolve_, 1));
        ((GenerateAOT.Provider) indirect_resolve_).prepareForAOT(language, root);
        // One intrinsic entry is built without checking any callee, because none is known yet. Its
        // resolve node is then prepared ahead of time like the others.
        IndirectIntrinsicData s5_ = this.insert(new IndirectIntrinsicData(indirectIntrinsic_cache));
        s5_.resolve_ = s5_.insertAccessor(ResolveFunctionNodeGen.create());
        s5_.callNode_ = s5_.insertAccessor(IndirectCallNode.create());
        MemoryFence.storeStore();
        indirectIntrinsic_cache = s5_;
        exclude_ = exclude_ | 0b111 /* add-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
        directCodeFast_cache = null;
        directFunction_cache = null;
        directCode_cache = null;
        state_0 = state_0 & 0xffffffe5 /* remove-active doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode) */;
        assert (NodeUtil.assertRecursion(s5_.resolve_, 1));
        ((GenerateAOT.Provider) s5_.resolve_).prepareForAOT(language, root);
        NativeSymbolExecutorNode nativeSymbolExecutorNode__ = this.insert(createNativeSymbolExecutorNode());
        // The AOT native path is only prepared when the executor has a fixed symbol, matching the
        // guard executeAndSpecialize uses.
        if (nativeSymbolExecutorNode__.hasFixedSymbol()) {
            NativeAOTData s9_ = this.insert(new NativeAOTData(nativeAOT_cache));
            s9_.toNative_ = s9_.insertAccessor(createToNativeNodes());
            s9_.fromNative_ = s9_.insertAccessor(createFromNativeNode());
            s9_.nativeSymbolExecutorNode_ = s9_.insertAccessor(nativeSymbolExecutorNode__);
            s9_.resolve_ = s9_.insertAccessor(ResolveFunctionNodeGen.create());
            MemoryFence.storeStore();
            nativeAOT_cache = s9_;
            state_0 = state_0 | 0b10000000000 /* add-active doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode) */;
            assert (NodeUtil.assertRecursion(s9_.resolve_, 1));
            ((GenerateAOT.Provider) s9_.resolve_).prepareForAOT(language, root);
        }
        // 0b1100101 sets bits 0, 2, 5 and 6: the AOT marker plus the three indirect paths. Bit 10
        // was set above only in the fixed-symbol case.
        state_0 = state_0 | 0b1100101 /* add-active prepareForAOT, doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
        state_0_ = state_0;
    }

    /**
     * Undoes prepareForAOT. It zeroes all state and exclusion bits and drops the intrinsic and AOT
     * native lists, so the next specialization starts as if the node were fresh. The indirect node
     * fields are replaced when those paths activate again. Without bit 0 it does nothing.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active prepareForAOT */) {
            return;
        }
        state_0_ = 0 /* remove-active prepareForAOT, doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doIndirectCode(LLVMFunctionCode, Object[], ResolveFunctionNode, IndirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doIndirect(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doNative(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode, boolean), doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode), doForeign(Object, Object[], LLVMAsForeignLibrary, NativeTypeLibrary, LLVMLookupDispatchForeignNode), doNativeFunction(LLVMNativePointer, Object[], LLVMNativeDispatchNode, BranchProfile), doInvalidNativeFunction(LLVMNativePointer, Object[]) */;
        exclude_ = 0 /* remove-exluded doDirectCodeFast(LLVMFunctionCode, Object[], LLVMFunctionCode, DirectCallNode), doDirectFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, DirectCallNode), doDirectCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, DirectCallNode), doCachedNativeFunction(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean), doCachedNativeCode(LLVMFunctionDescriptor, Object[], LLVMFunctionCode, LLVMNativeConvertNode[], LLVMNativeConvertNode, Object, InteropLibrary, boolean) */;
        indirectIntrinsic_cache = null /* remove-on-exclude doIndirectIntrinsic(LLVMFunctionDescriptor, Object[], ResolveFunctionNode, IndirectCallNode) */;
        nativeAOT_cache = null /* remove-on-exclude doNativeAOT(LLVMFunctionDescriptor, Object[], LLVMNativeConvertNode[], LLVMNativeConvertNode, NativeSymbolExecutorNode, ResolveFunctionNode) */;
    }

    /**
     * The only way to build this node. The type and function are passed to the base class; nothing
     * is specialized until the first call.
     */
    public static LLVMDispatchNode create(FunctionType type, LLVMFunction llvmFunction) {
        return new LLVMDispatchNodeGen(type, llvmFunction);
    }

    /**
     * List cell for one fast-path code object. Its call node is a child so it is adopted into the
     * tree, and NONE keeps cells out of the cost report.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class DirectCodeFastData extends Node {

        @Child DirectCodeFastData next_;
        @CompilationFinal LLVMFunctionCode cachedFunctionCode_;
        @Child DirectCallNode callNode_;

        DirectCodeFastData(DirectCodeFastData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Node.insert is protected, so this lets the enclosing node adopt a child into this cell
         * and keep its static type.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * List cell for one descriptor-keyed direct call. It keeps the descriptor, the code it pointed
     * to when built, the call node, and the assumption checked on every fast-path visit.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class DirectFunctionData extends Node {

        @Child DirectFunctionData next_;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor_;
        @CompilationFinal LLVMFunctionCode cachedFunctionCode_;
        @Child DirectCallNode callNode_;
        /**
         * Captured from singleContextAssumption() when the cell was built. Once it is invalid the
         * fast path unlinks the cell, and executeAndSpecialize skips it.
         */
        @CompilationFinal Assumption assumption0_;

        DirectFunctionData(DirectFunctionData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * List cell for one code-keyed direct call reached through a descriptor. It holds only the
     * code key and its call node.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class DirectCodeData extends Node {

        @Child DirectCodeData next_;
        @CompilationFinal LLVMFunctionCode cachedFunctionCode_;
        @Child DirectCallNode callNode_;

        DirectCodeData(DirectCodeData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * List cell for the intrinsic path. It has no key; matching runs the cell's own resolve node
     * against the callee's code.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class IndirectIntrinsicData extends Node {

        @Child IndirectIntrinsicData next_;
        /**
         * Both the guard and the indirect call use this node, so the match and the call are
         * resolved by the same node.
         */
        @Child ResolveFunctionNode resolve_;
        @Child IndirectCallNode callNode_;

        IndirectIntrinsicData(IndirectIntrinsicData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * List cell for a descriptor-keyed native call. It holds the bound symbol, the library
     * specialized to it, the conversion nodes and the statistics flag, all fixed when built.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class CachedNativeFunctionData extends Node {

        @Child CachedNativeFunctionData next_;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor_;
        @CompilationFinal LLVMFunctionCode cachedFunctionCode_;
        /**
         * Per-argument conversion nodes created by createToNativeNodes, adopted as an array child
         * through the array insertAccessor.
         */
        @Children LLVMNativeConvertNode[] toNative_;
        @Child LLVMNativeConvertNode fromNative_;
        /**
         * The value returned by bindSymbol for the cached code. It is the receiver nativeCall_ was
         * created for.
         */
        @CompilationFinal Object cachedBoundFunction_;
        @Child InteropLibrary nativeCall_;
        @CompilationFinal boolean statistics_;
        /**
         * Checked on each fast-path visit. A failure removes this cell through
         * removeCachedNativeFunction_.
         */
        @CompilationFinal Assumption assumption0_;

        CachedNativeFunctionData(CachedNativeFunctionData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T[] insertAccessor(T[] nodes) {
            return (T[]) insert(nodes);
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * List cell for a code-keyed native call. It has the same contents as the descriptor cell
     * except the descriptor key.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class CachedNativeCodeData extends Node {

        @Child CachedNativeCodeData next_;
        @CompilationFinal LLVMFunctionCode cachedFunctionCode_;
        @Children LLVMNativeConvertNode[] toNative_;
        @Child LLVMNativeConvertNode fromNative_;
        @CompilationFinal Object cachedBoundFunction_;
        @Child InteropLibrary nativeCall_;
        @CompilationFinal boolean statistics_;
        @CompilationFinal Assumption assumption0_;

        CachedNativeCodeData(CachedNativeCodeData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T[] insertAccessor(T[] nodes) {
            return (T[]) insert(nodes);
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * List cell for a generic native call. There is no key or bound symbol; the cell's resolve
     * node decides whether a callee is native.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class NativeData extends Node {

        @Child NativeData next_;
        @Children LLVMNativeConvertNode[] toNative_;
        @Child LLVMNativeConvertNode fromNative_;
        /**
         * Executes the native symbol for this cell. Created by createNativeSymbolExecutorNode,
         * whose concrete kind is not checked here.
         */
        @Child NativeSymbolExecutorNode nativeSymbolExecutorNode_;
        @Child ResolveFunctionNode resolve_;
        @CompilationFinal boolean statistics_;

        NativeData(NativeData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T[] insertAccessor(T[] nodes) {
            return (T[]) insert(nodes);
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * List cell for the ahead-of-time native path. It is like the generic native cell but without
     * a statistics flag, and its executor is required to have a fixed symbol.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class NativeAOTData extends Node {

        @Child NativeAOTData next_;
        @Children LLVMNativeConvertNode[] toNative_;
        @Child LLVMNativeConvertNode fromNative_;
        @Child NativeSymbolExecutorNode nativeSymbolExecutorNode_;
        @Child ResolveFunctionNode resolve_;

        NativeAOTData(NativeAOTData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T[] insertAccessor(T[] nodes) {
            return (T[]) insert(nodes);
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * Holder for the single foreign entry: the dispatched foreign-detection library, the native
     * type library and the nested lookup node.
     */
    @GeneratedBy(LLVMDispatchNode.class)
    private static final class ForeignData extends Node {

        @Child LLVMAsForeignLibrary foreigns_;
        @Child NativeTypeLibrary natives_;
        @Child LLVMLookupDispatchForeignNode lookupDispatchForeignNode_;

        ForeignData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

    }

    /**
     * Calls a foreign callee, choosing a path from the type argument. An LLVMInteropType.Function
     * type goes to doCachedType (up to five type and receiver pairs), then doGeneric with one
     * cached library, then doGeneric with uncached libraries. Any other type that passes
     * isNotFunctionType goes to doUnknownType, cached for up to five receivers and then uncached.
     * It uses the same lock, state and exclusion scheme as the enclosing node.
     */
    @GeneratedBy(LLVMLookupDispatchForeignNode.class)
    static final class LLVMLookupDispatchForeignNodeGen extends LLVMLookupDispatchForeignNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation. Bits 1 to 5 mark doCachedType, cached doGeneric, uncached
         * doGeneric, cached doUnknownType and uncached doUnknownType, in that order.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 excludes doCachedType, bit 1 cached doGeneric, and bit 2 cached doUnknownType. The
         * uncached forms are never excluded.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * At most five cells, each matching one type object by identity and one receiver its
         * library accepts.
         */
        @Child private CachedTypeData cachedType_cache;
        /**
         * A single cell whose library was created for the first receiver seen. Receivers it does
         * not accept go to the uncached form.
         */
        @Child private Generic0Data generic0_cache;
        /**
         * Holds only conversion nodes and a profile. The library is fetched uncached for each
         * call.
         */
        @Child private Generic1Data generic1_cache;
        /**
         * At most five receiver-specific cells for non-function types.
         */
        @Child private UnknownType0Data unknownType0_cache;
        /**
         * Uncached counterpart for non-function types, with no list.
         */
        @Child private UnknownType1Data unknownType1_cache;

        private LLVMLookupDispatchForeignNodeGen(FunctionType type) {
            super(type);
        }

        /**
         * Fast path over the type argument. Function types and other types are tested in separate
         * blocks, each skipped when its bits are clear, and a miss deoptimizes and respecializes.
         */
        @ExplodeLoop
        @Override
        Object execute(Object arg0Value, Object arg1Value, Object[] arg2Value) {
            int state_0 = state_0_;
            // As in the enclosing node, interpreted calls after prepareForAOT go straight to
            // executeAndSpecialize so the AOT mark is cleared.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }
            // Mask 0b111110 covers bits 1 to 5. Zero means no path is active and control falls
            // through to specialization.
            if ((state_0 & 0b111110) != 0 /* only-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                // Bits 1 to 3 are the three function-typed paths; they share one instanceof test.
                if ((state_0 & 0b01110) != 0 /* is-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */ && arg1Value instanceof LLVMInteropType.Function) {
                    LLVMInteropType.Function arg1Value_ = (LLVMInteropType.Function) arg1Value;
                    if ((state_0 & 0b00010) != 0 /* is-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        CachedTypeData s0_ = cachedType_cache;
                        while (s0_ != null) {
                            // Both tests must hold: the cell's library accepts this receiver, and
                            // the type is the cached object by identity. A new type object with
                            // the same receiver misses.
                            if ((s0_.crossLanguageCall_.accepts(arg0Value)) && arg1Value_ == s0_.cachedType_) {
                                return doCachedType(arg0Value, arg1Value_, arg2Value, s0_.cachedType_, s0_.crossLanguageCall_, s0_.dataEscapeNodes_, s0_.toLLVMNode_, s0_.exception_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b00100) != 0 /* is-active doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        Generic0Data s1_ = generic0_cache;
                        // The one cached generic cell serves any function type, but only receivers
                        // its library accepts.
                        if ((s1_ != null) && (s1_.crossLanguageCall_.accepts(arg0Value))) {
                            return doGeneric(arg0Value, arg1Value_, arg2Value, s1_.crossLanguageCall_, s1_.dataEscapeNodes_, s1_.toLLVMNode_, s1_.exception_);
                        }
                    }
                    if ((state_0 & 0b01000) != 0 /* is-active doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        Generic1Data s2_ = generic1_cache;
                        // The uncached form has no guard beyond the type test. The call leaves
                        // compiled code through generic1Boundary.
                        if ((s2_ != null)) {
                            return generic1Boundary(state_0, s2_, arg0Value, arg1Value_, arg2Value);
                        }
                    }
                }
                if ((state_0 & 0b110000) != 0 /* is-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                    if ((state_0 & 0b10000) != 0 /* is-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        UnknownType0Data s3_ = unknownType0_cache;
                        while (s3_ != null) {
                            // isNotFunctionType is checked on each cell, so a Function type never
                            // reaches doUnknownType from here.
                            if ((s3_.crossLanguageCall_.accepts(arg0Value)) && isNotFunctionType(arg1Value)) {
                                return doUnknownType(arg0Value, arg1Value, arg2Value, s3_.crossLanguageCall_, s3_.dataEscapeNodes_, s3_.toLLVMNode_, s3_.exception_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        UnknownType1Data s4_ = unknownType1_cache;
                        // The uncached unknown-type call also runs behind a boundary with an
                        // uncached library.
                        if ((s4_ != null) && isNotFunctionType(arg1Value)) {
                            return unknownType1Boundary(state_0, s4_, arg0Value, arg1Value, arg2Value);
                        }
                    }
                }
            }
            // No active path matched, for example a new receiver that none of the cached libraries
            // accept.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Runs the uncached doGeneric behind a TruffleBoundary, so fetching and using the uncached
         * InteropLibrary is kept out of compiled code. This node is set as the encapsulating node
         * for the call, and the previous one is restored even when the call throws.
         */
        @TruffleBoundary
        private Object generic1Boundary(int state_0, Generic1Data s2_, Object arg0Value, LLVMInteropType.Function arg1Value_, Object[] arg2Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // set returns the node that was current before. It is kept so the finally block can
            // restore the outer caller's encapsulating node.
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary crossLanguageCall__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value);
                return doGeneric(arg0Value, arg1Value_, arg2Value, crossLanguageCall__, s2_.dataEscapeNodes_, s2_.toLLVMNode_, s2_.exception_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Boundary wrapper for uncached doUnknownType. It sets and restores the encapsulating node
         * in the same way as generic1Boundary.
         */
        @TruffleBoundary
        private Object unknownType1Boundary(int state_0, UnknownType1Data s4_, Object arg0Value, Object arg1Value, Object[] arg2Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary crossLanguageCall__1 = (InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value);
                return doUnknownType(arg0Value, arg1Value, arg2Value, crossLanguageCall__1, s4_.dataEscapeNodes_, s4_.toLLVMNode_, s4_.exception_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path under the lock. For function types it tries the type-keyed list, the single
         * cached generic cell, and finally the uncached generic form, which always applies and
         * returns. Other types try the cached, then the uncached unknown-type forms. The lock is
         * released before the chosen path runs.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object[] arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the AOT mark left by prepareForAOT so specialization starts from zero
                // bits.
                if ((state_0_ & 0b1 /* is-active prepareForAOT */) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if (arg1Value instanceof LLVMInteropType.Function) {
                    LLVMInteropType.Function arg1Value_ = (LLVMInteropType.Function) arg1Value;
                    if ((exclude & 0b1) == 0 /* is-not-exluded doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        int count0_ = 0;
                        CachedTypeData s0_ = cachedType_cache;
                        if ((state_0 & 0b00010) != 0 /* is-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                            while (s0_ != null) {
                                // Same two-part match as the fast path. A cell is reused only if
                                // both the receiver and the type object match.
                                if ((s0_.crossLanguageCall_.accepts(arg0Value)) && arg1Value_ == s0_.cachedType_) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                        }
                        if (s0_ == null) {
                            // The limit is five cells. For example, five different type objects
                            // fill the list, and a sixth misses with count0_ at 5, so control
                            // moves on to cached doGeneric.
                            if (count0_ < (5)) {
                                s0_ = this.insert(new CachedTypeData(cachedType_cache));
                                s0_.cachedType_ = arg1Value_;
                                s0_.crossLanguageCall_ = s0_.insertAccessor(INTEROP_LIBRARY_.create(arg0Value));
                                s0_.dataEscapeNodes_ = s0_.insertAccessor(createLLVMDataEscapeNodes());
                                s0_.toLLVMNode_ = s0_.insertAccessor(createToLLVMNode());
                                s0_.exception_ = BranchProfile.create();
                                MemoryFence.storeStore();
                                cachedType_cache = s0_;
                                state_0 = state_0 | 0b00010 /* add-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doCachedType(arg0Value, arg1Value_, arg2Value, s0_.cachedType_, s0_.crossLanguageCall_, s0_.dataEscapeNodes_, s0_.toLLVMNode_, s0_.exception_);
                        }
                    }
                    if ((exclude & 0b10) == 0 /* is-not-exluded doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        Generic0Data s1_ = generic0_cache;
                        boolean Generic0_duplicateFound_ = false;
                        // Reuses the single generic cell when it is active and its library accepts
                        // this receiver. If it is active but rejects the receiver, no second cell
                        // is built and control drops to the uncached form.
                        if ((state_0 & 0b00100) != 0 /* is-active doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */ && (s1_.crossLanguageCall_.accepts(arg0Value))) {
                            Generic0_duplicateFound_ = true;
                        }
                        // A cell is only built while the path is inactive, since cached doGeneric
                        // holds exactly one cell.
                        if (!Generic0_duplicateFound_ && (state_0 & 0b00100) == 0 /* is-not-active doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                            s1_ = this.insert(new Generic0Data());
                            s1_.crossLanguageCall_ = s1_.insertAccessor(INTEROP_LIBRARY_.create(arg0Value));
                            s1_.dataEscapeNodes_ = s1_.insertAccessor(createLLVMDataEscapeNodes());
                            s1_.toLLVMNode_ = s1_.insertAccessor(createToLLVMNode());
                            s1_.exception_ = BranchProfile.create();
                            MemoryFence.storeStore();
                            generic0_cache = s1_;
                            // Activating cached doGeneric excludes doCachedType: 0b1 sets its
                            // exclusion and 0xfffffffd clears bit 1, dropping the type-keyed list.
                            exclude = exclude | 0b1 /* add-exluded doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                            exclude_ = exclude;
                            cachedType_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                            state_0 = state_0 | 0b00100 /* add-active doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                            state_0_ = state_0;
                            Generic0_duplicateFound_ = true;
                        }
                        if (Generic0_duplicateFound_) {
                            lock.unlock();
                            hasLock = false;
                            return doGeneric(arg0Value, arg1Value_, arg2Value, s1_.crossLanguageCall_, s1_.dataEscapeNodes_, s1_.toLLVMNode_, s1_.exception_);
                        }
                    }
                    // Reached when cached doGeneric is excluded or its cell rejects this receiver.
                    // From here every function-typed call uses an uncached library.
                    InteropLibrary crossLanguageCall__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // The encapsulating node is set before the uncached library is fetched,
                    // matching what generic1Boundary does on later calls.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        Generic1Data s2_ = this.insert(new Generic1Data());
                        crossLanguageCall__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value);
                        s2_.dataEscapeNodes_ = s2_.insertAccessor(createLLVMDataEscapeNodes());
                        s2_.toLLVMNode_ = s2_.insertAccessor(createToLLVMNode());
                        s2_.exception_ = BranchProfile.create();
                        MemoryFence.storeStore();
                        generic1_cache = s2_;
                        // 0b11 excludes both cached function-typed paths, and 0xfffffff9 clears
                        // bits 1 and 2, dropping their cells.
                        exclude = exclude | 0b11 /* add-exluded doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        exclude_ = exclude;
                        cachedType_cache = null;
                        generic0_cache = null;
                        state_0 = state_0 & 0xfffffff9 /* remove-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        state_0 = state_0 | 0b01000 /* add-active doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doGeneric(arg0Value, arg1Value_, arg2Value, crossLanguageCall__, s2_.dataEscapeNodes_, s2_.toLLVMNode_, s2_.exception_);
                    } finally {
                        // Restores the previous encapsulating node even though the try block
                        // returns or throws.
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only for types that are not LLVMInteropType.Function, because the block
                // above always returns or throws for those.
                if ((exclude & 0b100) == 0 /* is-not-exluded doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                    int count3_ = 0;
                    UnknownType0Data s3_ = unknownType0_cache;
                    if ((state_0 & 0b10000) != 0 /* is-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                        while (s3_ != null) {
                            if ((s3_.crossLanguageCall_.accepts(arg0Value)) && isNotFunctionType(arg1Value)) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    // A cell is only built for a type that passes isNotFunctionType. A failing
                    // type skips this and also fails the uncached test below, ending in the
                    // exception.
                    if (s3_ == null && isNotFunctionType(arg1Value)) {
                        // The limit is five receiver cells. A sixth distinct receiver with a
                        // non-function type leads to the uncached form.
                        if (count3_ < (5)) {
                            s3_ = this.insert(new UnknownType0Data(unknownType0_cache));
                            s3_.crossLanguageCall_ = s3_.insertAccessor(INTEROP_LIBRARY_.create(arg0Value));
                            s3_.dataEscapeNodes_ = s3_.insertAccessor(createLLVMDataEscapeNodes());
                            s3_.toLLVMNode_ = s3_.insertAccessor(createToLLVMNode());
                            s3_.exception_ = BranchProfile.create();
                            MemoryFence.storeStore();
                            unknownType0_cache = s3_;
                            state_0 = state_0 | 0b10000 /* add-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                            state_0_ = state_0;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doUnknownType(arg0Value, arg1Value, arg2Value, s3_.crossLanguageCall_, s3_.dataEscapeNodes_, s3_.toLLVMNode_, s3_.exception_);
                    }
                }
                InteropLibrary crossLanguageCall__1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (isNotFunctionType(arg1Value)) {
                        UnknownType1Data s4_ = this.insert(new UnknownType1Data());
                        crossLanguageCall__1 = (InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value);
                        s4_.dataEscapeNodes_ = s4_.insertAccessor(createLLVMDataEscapeNodes());
                        s4_.toLLVMNode_ = s4_.insertAccessor(createToLLVMNode());
                        s4_.exception_ = BranchProfile.create();
                        MemoryFence.storeStore();
                        unknownType1_cache = s4_;
                        // 0b100 excludes cached doUnknownType, and 0xffffffef clears bit 4,
                        // dropping its list for good.
                        exclude = exclude | 0b100 /* add-exluded doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        exclude_ = exclude;
                        unknownType0_cache = null;
                        state_0 = state_0 & 0xffffffef /* remove-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        state_0 = state_0 | 0b100000 /* add-active doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doUnknownType(arg0Value, arg1Value, arg2Value, crossLanguageCall__1, s4_.dataEscapeNodes_, s4_.toLLVMNode_, s4_.exception_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached only when the type argument is not an LLVMInteropType.Function and
                // isNotFunctionType rejects it.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the enclosing node over bits 1 to 5. Only the two list caches can make a
         * single active path polymorphic; the other paths keep at most one cell.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111110) == 0 /* only-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111110 & (state_0 & 0b111110) - 1) == 0 /* is-single-active doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */) {
                CachedTypeData s0_ = cachedType_cache;
                UnknownType0Data s3_ = unknownType0_cache;
                if ((s0_ == null || s0_.next_ == null)
                        && (s3_ == null || s3_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Only sets the AOT mark; no cells are built ahead of time. The first interpreted execute
         * clears the mark and specializes normally.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            state_0 = state_0 | 0b1 /* add-active prepareForAOT */;
            state_0_ = state_0;
        }

        /**
         * Zeroes the state and exclusion bits. Cache fields are left as they are and are
         * overwritten when their paths are activated again.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            state_0_ = 0 /* remove-active prepareForAOT, doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
            exclude_ = 0 /* remove-exluded doCachedType(Object, LLVMInteropType$Function, Object[], LLVMInteropType$Function, InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doGeneric(Object, LLVMInteropType$Function, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile), doUnknownType(Object, Object, Object[], InteropLibrary, LLVMDataEscapeNode[], ForeignToLLVM, BranchProfile) */;
        }

        /**
         * Factory used by the enclosing node's foreign path with that node's function type.
         */
        @SuppressWarnings("unused")
        public static LLVMDispatchNode.LLVMLookupDispatchForeignNode create(FunctionType type) {
            return new LLVMLookupDispatchForeignNodeGen(type);
        }

        /**
         * List cell for a type-keyed foreign call: the type object, a library created for the
         * first receiver, conversion nodes and an exception profile.
         */
        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class CachedTypeData extends Node {

            @Child CachedTypeData next_;
            /**
             * Compared by identity on each fast-path visit, so each distinct type object needs its
             * own cell.
             */
            @CompilationFinal LLVMInteropType.Function cachedType_;
            @Child InteropLibrary crossLanguageCall_;
            @Children LLVMDataEscapeNode[] dataEscapeNodes_;
            @Child ForeignToLLVM toLLVMNode_;
            /**
             * Created once per cell and passed to doCachedType for every call that hits this cell.
             */
            @CompilationFinal BranchProfile exception_;

            CachedTypeData(CachedTypeData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) insert(nodes);
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }

        /**
         * Single cell for cached doGeneric. It has no next_, since only one library is ever cached
         * for this path.
         */
        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class Generic0Data extends Node {

            @Child InteropLibrary crossLanguageCall_;
            @Children LLVMDataEscapeNode[] dataEscapeNodes_;
            @Child ForeignToLLVM toLLVMNode_;
            @CompilationFinal BranchProfile exception_;

            Generic0Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) insert(nodes);
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }

        /**
         * Holds the per-node parts of uncached doGeneric. The library is not stored; it is looked
         * up on each call.
         */
        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class Generic1Data extends Node {

            @Children LLVMDataEscapeNode[] dataEscapeNodes_;
            @Child ForeignToLLVM toLLVMNode_;
            @CompilationFinal BranchProfile exception_;

            Generic1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) insert(nodes);
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }

        /**
         * List cell for cached doUnknownType, keyed only by which receivers its library accepts.
         */
        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class UnknownType0Data extends Node {

            @Child UnknownType0Data next_;
            @Child InteropLibrary crossLanguageCall_;
            @Children LLVMDataEscapeNode[] dataEscapeNodes_;
            @Child ForeignToLLVM toLLVMNode_;
            @CompilationFinal BranchProfile exception_;

            UnknownType0Data(UnknownType0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) insert(nodes);
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }

        /**
         * Per-node parts of uncached doUnknownType; as with Generic1Data, the library is fetched
         * uncached on each call.
         */
        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class UnknownType1Data extends Node {

            @Children LLVMDataEscapeNode[] dataEscapeNodes_;
            @Child ForeignToLLVM toLLVMNode_;
            @CompilationFinal BranchProfile exception_;

            UnknownType1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) insert(nodes);
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }
    }

    /**
     * Executes a native symbol through one path. The first execute creates a dispatched
     * InteropLibrary with limit 3, stores it in interop_, sets bit 1 and runs executeDynamic.
     * Later calls reuse that library directly. InteropException from executeDynamic propagates to
     * the caller.
     */
    @GeneratedBy(NonFixedNativeSymbolExecutorNode.class)
    public static final class NonFixedNativeSymbolExecutorNodeGen extends NonFixedNativeSymbolExecutorNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation and bit 1 marks executeDynamic; no exclusion bits exist
         * since there is one path.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * A dispatched library that adapts to differing receivers itself, so this node needs no
         * per-receiver cache.
         */
        @Child private InteropLibrary interop_;

        private NonFixedNativeSymbolExecutorNodeGen() {
        }

        /**
         * With bit 1 set the call goes straight to executeDynamic. Otherwise, or while AOT marked
         * in the interpreter, it specializes.
         */
        @Override
        Object execute(Object arg0Value, Object[] arg1Value) throws InteropException {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b10) != 0 /* is-active executeDynamic(Object, Object[], InteropLibrary) */) {
                return executeDynamic(arg0Value, arg1Value, interop_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * There are no guards, so specialization always succeeds. The library is replaced only
         * when bit 1 is clear, either before the first call or after an AOT reset.
         */
        private Object executeAndSpecialize(Object arg0Value, Object[] arg1Value) throws InteropException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1 /* is-active prepareForAOT */) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                // The dispatched library is inserted as a child before the state bit is published,
                // so the fast path never reads a null interop_ with bit 1 set.
                interop_ = (this.insert((INTEROP_LIBRARY_.createDispatched(3))));
                state_0 = state_0 | 0b10 /* add-active executeDynamic(Object, Object[], InteropLibrary) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return executeDynamic(arg0Value, arg1Value, interop_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only two outcomes: UNINITIALIZED before the first specialization, MONOMORPHIC
         * afterwards.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* only-active executeDynamic(Object, Object[], InteropLibrary) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Only sets the AOT mark. The library is created later on the first interpreted execute,
         * after resetAOT_.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            state_0 = state_0 | 0b1 /* add-active prepareForAOT */;
            state_0_ = state_0;
        }

        /**
         * Zeroes the bits so the next specialization recreates interop_.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            state_0_ = 0 /* remove-active prepareForAOT, executeDynamic(Object, Object[], InteropLibrary) */;
        }

        /**
         * Factory for this executor node. Its construction does no work; the library is created on
         * first execute.
         */
        @SuppressWarnings("unused")
        public static LLVMDispatchNode.NonFixedNativeSymbolExecutorNode create() {
            return new NonFixedNativeSymbolExecutorNodeGen();
        }

    }

}
