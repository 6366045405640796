/*
 * Calls a function value by choosing among specialized call paths and rewriting itself as new
 * kinds of callee appear. executeDispatch reads state_ once and runs the first enabled path whose
 * guard matches the callee. On a miss it invalidates compiled code and calls executeAndSpecialize,
 * which, under the node lock, builds cache entries or general call nodes, sets state bits, and
 * sets exclude bits so that a direct cache replaced by its general form is never rebuilt. Callees
 * are LLVMFunctionDescriptor values (IR, intrinsic or native), LLVMTypedForeignObject values
 * handed to the nested foreign lookup node, and native pointers. The nested
 * LLVMLookupDispatchForeignNodeGen uses the same state/exclude scheme to call foreign receivers
 * through InteropLibrary.
 */
package com.oracle.truffle.llvm.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.ExplodeLoop.LoopExplosionKind;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.Function;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.Structured;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeConvertNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.types.FunctionType;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMDispatchNode.class)
@SuppressWarnings({"unused", "cast", "unchecked"})
public final class LLVMDispatchNodeGen extends LLVMDispatchNode {

    // One resolved factory shared by every instance of both node classes. It creates libraries
    // cached for one object, dispatched libraries with a limit of 3, and uncached libraries for
    // the slow paths.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    // Bits of enabled paths: 0 doDirect, 1 doIndirect, 2 doDirectIntrinsic, 3 doIndirectIntrinsic,
    // 4 doCachedNative, 5 doNative, 6 doForeign, 7 doNativeFunction. Zero means nothing has been
    // specialized yet. It is written only while the lock is held.
    @CompilationFinal private int state_;
    // Bit 0 doDirect, bit 1 doDirectIntrinsic, bit 2 doCachedNative. Once a bit is set,
    // executeAndSpecialize skips that cached path for good, because its general counterpart has
    // replaced it.
    @CompilationFinal private int exclude_;
    // Filled in lazily the first time either native path is specialized, and then reused by all
    // native entries.
    @CompilationFinal private ContextReference<LLVMContext> languageContextReference_;
    // Head of a linked list of up to 5 entries, newest first. Each entry pairs one IR function
    // descriptor with a direct call node.
    @Child private DirectData directCache_;
    @Child private IndirectCallNode indirectCallNode_;
    // Head of a linked list of up to 5 intrinsic descriptors, newest first, each with its own call
    // node.
    @Child private DirectIntrinsicData directIntrinsicCache_;
    @Child private IndirectCallNode indirectIntrinsicCallNode_;
    // Head of a linked list of up to 10 native descriptors. Each entry holds its bound symbol and
    // the converters for that symbol.
    @Child private CachedNativeData cachedNativeCache_;
    // Single entry for the general native path. It is set when the native cache is given up.
    @Child private NativeData nativeCache_;
    // Created the first time an LLVMTypedForeignObject is called. It receives this node's function
    // type.
    @Child private LLVMLookupDispatchForeignNode foreignLookupDispatchNode_;
    // Created the first time a native pointer is called.
    @Child private LLVMNativeDispatchNode nativeFunctionDispatchNode_;

    private LLVMDispatchNodeGen(FunctionType type) {
        super(type);
    }

    @ExplodeLoop(kind = LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    @Override
    @SuppressWarnings("static-method")
    public Object executeDispatch(Object function, Object[] arguments) {
        // Read once into a local so that every guard in this call sees the same bit set, even if
        // another thread specializes at the same time.
        int state = state_;
        if (state != 0) {
            // Bits 0 to 5 all need a descriptor, so one instanceof test guards the six descriptor
            // paths together.
            if ((state & 0b111111) != 0 /* is-state_0 doDirect || doIndirect || doDirectIntrinsic || doIndirectIntrinsic || doCachedNative || doNative */ && function instanceof LLVMFunctionDescriptor) {
                LLVMFunctionDescriptor arg0_ = (LLVMFunctionDescriptor) function;
                if ((state & 0b1) != 0 /* is-state_0 doDirect */) {
                    DirectData s0_ = directCache_;
                    while (s0_ != null) {
                        // Identity comparison: two distinct descriptor objects take separate
                        // entries even if they describe the same function.
                        if (arg0_ == s0_.cachedFunction) {
                            assert s0_.cachedFunction.isLLVMIRFunction();
                            return doDirect(arg0_, arguments, s0_.cachedFunction, s0_.callNode);
                        }
                        s0_ = s0_.next;
                    }
                }
                // The indirect path needs the IR check, because a descriptor that misses the
                // direct list may be an intrinsic or native one.
                if ((state & 0b10) != 0 /* is-state_0 doIndirect */ && arg0_.isLLVMIRFunction()) {
                    return doIndirect(arg0_, arguments, indirectCallNode_);
                }
                if ((state & 0b100) != 0 /* is-state_0 doDirectIntrinsic */) {
                    DirectIntrinsicData s2_ = directIntrinsicCache_;
                    while (s2_ != null) {
                        if (arg0_ == s2_.cachedFunction) {
                            assert s2_.cachedFunction.isIntrinsicFunction();
                            return doDirectIntrinsic(arg0_, arguments, s2_.cachedFunction, s2_.callNode);
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b1000) != 0 /* is-state_0 doIndirectIntrinsic */ && arg0_.isIntrinsicFunction()) {
                    return doIndirectIntrinsic(arg0_, arguments, indirectIntrinsicCallNode_);
                }
                if ((state & 0b10000) != 0 /* is-state_0 doCachedNative */) {
                    CachedNativeData s4_ = cachedNativeCache_;
                    while (s4_ != null) {
                        // Each entry's library was created for its own bound function, so it must
                        // still accept that function.
                        assert s4_.nativeCall.accepts(s4_.cachedBoundFunction);
                        // Both the identity test and the native check must hold. A descriptor that
                        // is not in the list falls through to doNative or to the slow path.
                        if (arg0_ == s4_.cachedDescriptor && arg0_.isNativeFunction()) {
                            return doCachedNative(arg0_, arguments, s4_.cachedDescriptor, s4_.toNative, s4_.fromNative, s4_.cachedBoundFunction, s4_.nativeCall, languageContextReference_, s4_.statistics);
                        }
                        s4_ = s4_.next;
                    }
                }
                if ((state & 0b100000) != 0 /* is-state_0 doNative */) {
                    NativeData s5_ = nativeCache_;
                    // The general native entry accepts any native descriptor, because its
                    // libraries are dispatched rather than tied to one symbol.
                    if (s5_ != null && arg0_.isNativeFunction()) {
                        return doNative(arg0_, arguments, s5_.toNative, s5_.fromNative, s5_.nativeCall, s5_.bind, languageContextReference_, s5_.statistics);
                    }
                }
            }
            // Foreign and pointer callees are tested outside the descriptor block, so their bits
            // work even when no descriptor bit is set.
            if ((state & 0b1000000) != 0 /* is-state_0 doForeign */ && function instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject arg1_ = (LLVMTypedForeignObject) function;
                return doForeign(arg1_, arguments, foreignLookupDispatchNode_);
            }
            if ((state & 0b10000000) != 0 /* is-state_0 doNativeFunction */ && LLVMTypes.isNativePointer(function)) {
                LLVMNativePointer arg2_ = LLVMTypes.asNativePointer(function);
                return doNativeFunction(arg2_, arguments, nativeFunctionDispatchNode_);
            }
        }
        // Reached on state 0 or when no enabled guard matches. Compiled code that assumed the
        // current state is discarded before the node changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(function, arguments);
    }

    private Object executeAndSpecialize(Object function, Object[] arguments) {
        // hasLock records whether the lock was already released before the chosen path runs. This
        // way the finally block unlocks exactly once, and the call itself runs without holding the
        // lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Local copies are updated together with the fields, so later checks in this method
            // see bits set earlier in the same pass.
            int state = state_;
            int exclude = exclude_;
            if (function instanceof LLVMFunctionDescriptor) {
                LLVMFunctionDescriptor arg0_ = (LLVMFunctionDescriptor) function;
                if ((exclude & 0b1) == 0 /* is-not-exclude doDirect */) {
                    // count1_ counts the entries walked to enforce the limit. With 5 entries
                    // cached and a sixth IR descriptor, count1_ ends at 5, no entry is added, s0_
                    // stays null, and control reaches the indirect path.
                    int count1_ = 0;
                    DirectData s0_ = directCache_;
                    if ((state & 0b1) != 0 /* is-state_0 doDirect */) {
                        while (s0_ != null) {
                            if (arg0_ == s0_.cachedFunction) {
                                assert s0_.cachedFunction.isLLVMIRFunction();
                                break;
                            }
                            s0_ = s0_.next;
                            count1_++;
                        }
                    }
                    if (s0_ == null) {
                        LLVMFunctionDescriptor cachedFunction__ = arg0_;
                        if (cachedFunction__.isLLVMIRFunction() && count1_ < 5) {
                            // The new entry takes the old head as next and becomes the head.
                            // insert adopts it into this node's tree.
                            s0_ = this.<DirectData> insert(new DirectData(directCache_));
                            s0_.cachedFunction = cachedFunction__;
                            s0_.callNode = s0_.insertAccessor((DirectCallNode.create(cachedFunction__.getLLVMIRFunction())));
                            directCache_ = s0_;
                            state_ = state = state | 0b1 /* add-state_0 doDirect */;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDirect(arg0_, arguments, s0_.cachedFunction, s0_.callNode);
                    }
                }
                // Reached for an IR descriptor only when the direct list is full or excluded. From
                // then on every IR descriptor, including those cached before, goes through one
                // IndirectCallNode.
                if (arg0_.isLLVMIRFunction()) {
                    {
                        indirectCallNode_ = (super.insert((IndirectCallNode.create())));
                        exclude_ = exclude = exclude | 0b1 /* add-exclude doDirect */;
                        directCache_ = (null);
                        // 0xfffffffe clears only bit 0. The direct list was set to null just
                        // above, so no stale entries stay reachable.
                        state = state & 0xfffffffe /* remove-state_0 doDirect */;
                        state_ = state = state | 0b10 /* add-state_0 doIndirect */;
                    }
                    lock.unlock();
                    hasLock = false;
                    return doIndirect(arg0_, arguments, indirectCallNode_);
                }
                // The same bounded list scheme as the direct IR path, applied to intrinsic
                // descriptors with a limit of 5.
                if ((exclude & 0b10) == 0 /* is-not-exclude doDirectIntrinsic */) {
                    int count3_ = 0;
                    DirectIntrinsicData s2_ = directIntrinsicCache_;
                    if ((state & 0b100) != 0 /* is-state_0 doDirectIntrinsic */) {
                        while (s2_ != null) {
                            if (arg0_ == s2_.cachedFunction) {
                                assert s2_.cachedFunction.isIntrinsicFunction();
                                break;
                            }
                            s2_ = s2_.next;
                            count3_++;
                        }
                    }
                    if (s2_ == null) {
                        LLVMFunctionDescriptor cachedFunction__ = arg0_;
                        if (cachedFunction__.isIntrinsicFunction() && count3_ < 5) {
                            s2_ = this.<DirectIntrinsicData> insert(new DirectIntrinsicData(directIntrinsicCache_));
                            s2_.cachedFunction = cachedFunction__;
                            // The call node comes from the descriptor's intrinsic rather than from
                            // an IR function.
                            s2_.callNode = s2_.insertAccessor((getIntrinsificationCallNode(cachedFunction__.getIntrinsic())));
                            directIntrinsicCache_ = s2_;
                            state_ = state = state | 0b100 /* add-state_0 doDirectIntrinsic */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDirectIntrinsic(arg0_, arguments, s2_.cachedFunction, s2_.callNode);
                    }
                }
                // A sixth distinct intrinsic descriptor, or any intrinsic after exclusion,
                // switches all intrinsic calls to a shared IndirectCallNode.
                if (arg0_.isIntrinsicFunction()) {
                    {
                        indirectIntrinsicCallNode_ = (super.insert((IndirectCallNode.create())));
                        exclude_ = exclude = exclude | 0b10 /* add-exclude doDirectIntrinsic */;
                        directIntrinsicCache_ = (null);
                        // 0xfffffffb clears only bit 2, the doDirectIntrinsic bit.
                        state = state & 0xfffffffb /* remove-state_0 doDirectIntrinsic */;
                        state_ = state = state | 0b1000 /* add-state_0 doIndirectIntrinsic */;
                    }
                    lock.unlock();
                    hasLock = false;
                    return doIndirectIntrinsic(arg0_, arguments, indirectIntrinsicCallNode_);
                }
                // The native cache allows 10 entries, twice the limit of the other descriptor
                // caches.
                if ((exclude & 0b100) == 0 /* is-not-exclude doCachedNative */) {
                    int count5_ = 0;
                    CachedNativeData s4_ = cachedNativeCache_;
                    if ((state & 0b10000) != 0 /* is-state_0 doCachedNative */) {
                        while (s4_ != null) {
                            assert s4_.nativeCall.accepts(s4_.cachedBoundFunction);
                            if (arg0_ == s4_.cachedDescriptor && arg0_.isNativeFunction()) {
                                break;
                            }
                            s4_ = s4_.next;
                            count5_++;
                        }
                    }
                    // A new entry is built only for a native descriptor, and only while fewer than
                    // 10 entries exist. Otherwise control falls through to the general native path
                    // below.
                    if (s4_ == null && arg0_.isNativeFunction() && count5_ < 10) {
                        {
                            s4_ = this.<CachedNativeData> insert(new CachedNativeData(cachedNativeCache_));
                            s4_.cachedDescriptor = arg0_;
                            s4_.toNative = s4_.insertAccessor((createToNativeNodes()));
                            s4_.fromNative = s4_.insertAccessor((createFromNativeNode()));
                            // The symbol is bound once per entry. The library on the next line is
                            // created for that exact bound object, which the fast path's accepts
                            // assertion relies on.
                            s4_.cachedBoundFunction = bindSymbol(s4_.cachedDescriptor);
                            s4_.nativeCall = s4_.insertAccessor((INTEROP_LIBRARY_.create(s4_.cachedBoundFunction)));
                            ContextReference<LLVMContext> contextReference_ = languageContextReference_;
                            if (contextReference_ == null) {
                                languageContextReference_ = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                            }
                            // The statistics flag is captured when the entry is built and stays
                            // fixed for the entry's lifetime.
                            s4_.statistics = LLVMNode.nativeCallStatisticsEnabled(contextReference_);
                            cachedNativeCache_ = s4_;
                            state_ = state = state | 0b10000 /* add-state_0 doCachedNative */;
                        }
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCachedNative(arg0_, arguments, s4_.cachedDescriptor, s4_.toNative, s4_.fromNative, s4_.cachedBoundFunction, s4_.nativeCall, languageContextReference_, s4_.statistics);
                    }
                }
                // The general native path binds the function on each call through the bind library
                // instead of caching a bound symbol. Both libraries are dispatched with a limit of
                // 3.
                if (arg0_.isNativeFunction()) {
                    NativeData s5_ = this.<NativeData> insert(new NativeData());
                    s5_.toNative = s5_.insertAccessor((createToNativeNodes()));
                    s5_.fromNative = s5_.insertAccessor((createFromNativeNode()));
                    s5_.nativeCall = s5_.insertAccessor((INTEROP_LIBRARY_.createDispatched(3)));
                    s5_.bind = s5_.insertAccessor((INTEROP_LIBRARY_.createDispatched(3)));
                    ContextReference<LLVMContext> contextReference_ = languageContextReference_;
                    if (contextReference_ == null) {
                        languageContextReference_ = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                    }
                    s5_.statistics = LLVMNode.nativeCallStatisticsEnabled(contextReference_);
                    nativeCache_ = s5_;
                    exclude_ = exclude = exclude | 0b100 /* add-exclude doCachedNative */;
                    cachedNativeCache_ = (null);
                    // 0xffffffef clears only bit 4, so the discarded native list is no longer
                    // consulted by the fast path.
                    state = state & 0xffffffef /* remove-state_0 doCachedNative */;
                    state_ = state = state | 0b100000 /* add-state_0 doNative */;
                    lock.unlock();
                    hasLock = false;
                    // contextReference_ is passed directly here. It equals
                    // languageContextReference_ after the lazy lookup above.
                    return doNative(arg0_, arguments, s5_.toNative, s5_.fromNative, s5_.nativeCall, s5_.bind, contextReference_, s5_.statistics);
                }
            }
            if (function instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject arg1_ = (LLVMTypedForeignObject) function;
                {
                    // The fast path handles every LLVMTypedForeignObject once bit 6 is set, so
                    // this runs when that bit was not yet set.
                    foreignLookupDispatchNode_ = (super.insert(LLVMLookupDispatchForeignNode.create(type)));
                    state_ = state = state | 0b1000000 /* add-state_0 doForeign */;
                }
                lock.unlock();
                hasLock = false;
                return doForeign(arg1_, arguments, foreignLookupDispatchNode_);
            }
            if (LLVMTypes.isNativePointer(function)) {
                LLVMNativePointer arg2_ = LLVMTypes.asNativePointer(function);
                {
                    // The dispatch node for raw native pointers is created once and then serves
                    // every pointer callee.
                    nativeFunctionDispatchNode_ = (super.insert(createCachedNativeDispatch()));
                    state_ = state = state | 0b10000000 /* add-state_0 doNativeFunction */;
                }
                lock.unlock();
                hasLock = false;
                return doNativeFunction(arg2_, arguments, nativeFunctionDispatchNode_);
            }
            // Reached when the callee matches none of the guards above. The exception is thrown
            // with the lock still held, and the finally block releases it.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, function, arguments);
        } finally {
            // True on this path only if the exception above was thrown or an earlier step failed
            // before unlocking.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Zero bits means UNINITIALIZED. Exactly one bit, with every list holding at most one
        // entry, means MONOMORPHIC. Anything else is POLYMORPHIC.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only when
            // exactly one bit is set. For example, 0b10 gives 0b10 & 0b01 = 0, while 0b101 gives
            // 0b100.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                DirectData s0_ = directCache_;
                DirectIntrinsicData s2_ = directIntrinsicCache_;
                CachedNativeData s4_ = cachedNativeCache_;
                if ((s0_ == null || s0_.next == null) && (s2_ == null || s2_.next == null) && (s4_ == null || s4_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    // The only way to build this node. The type is handed to the superclass and later to the
    // foreign lookup node.
    public static LLVMDispatchNode create(FunctionType type) {
        return new LLVMDispatchNodeGen(type);
    }

    @GeneratedBy(LLVMDispatchNode.class)
    private static final class DirectData extends Node {

        /**
         * A child link, so that the whole list belongs to the node tree and is adopted with it.
         */
        @Child DirectData next;
        /**
         * Compilation-final, so compiled code treats the cached descriptor as a constant in the
         * identity check.
         */
        @CompilationFinal LLVMFunctionDescriptor cachedFunction;
        @Child DirectCallNode callNode;

        DirectData(DirectData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so that they do not add to the cost computed for this node.
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert, so the enclosing node can adopt new children into
            // this entry.
            return super.insert(node);
        }
    }

    @GeneratedBy(LLVMDispatchNode.class)
    private static final class DirectIntrinsicData extends Node {

        @Child DirectIntrinsicData next;
        @CompilationFinal LLVMFunctionDescriptor cachedFunction;
        @Child DirectCallNode callNode;

        DirectIntrinsicData(DirectIntrinsicData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(LLVMDispatchNode.class)
    private static final class CachedNativeData extends Node {

        @Child CachedNativeData next;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;
        /**
         * An array of converters made by createToNativeNodes and adopted as children through the
         * array form of insertAccessor.
         */
        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        /**
         * The result of bindSymbol for the cached descriptor. It is fixed for the entry's
         * lifetime.
         */
        @CompilationFinal Object cachedBoundFunction;
        @Child InteropLibrary nativeCall;
        /**
         * Whether native call statistics were enabled in the context when the entry was built.
         */
        @CompilationFinal boolean statistics;

        CachedNativeData(CachedNativeData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
            return super.insert(node);
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(LLVMDispatchNode.class)
    private static final class NativeData extends Node {

        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        @Child InteropLibrary nativeCall;
        /**
         * Dispatched library used to bind the descriptor on each call, since no bound symbol is
         * cached here.
         */
        @Child InteropLibrary bind;
        @CompilationFinal boolean statistics;

        NativeData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
            return super.insert(node);
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(LLVMLookupDispatchForeignNode.class)
    static final class LLVMLookupDispatchForeignNodeGen extends LLVMLookupDispatchForeignNode {

        /**
         * Bits: 0 doCachedType, 1 doCachedType uncached, 2 doGeneric, 3 doGeneric uncached, 4
         * doUnknownType, 5 doUnknownType uncached.
         */
        @CompilationFinal private int state_;
        /**
         * Bit 0 doCachedType, bit 1 doCachedType uncached, bit 2 doGeneric, bit 3 doUnknownType. A
         * set bit stops executeAndSpecialize from rebuilding that path.
         */
        @CompilationFinal private int exclude_;
        @Child private CachedType0Data cachedType0Cache_;
        @Child private CachedType1Data cachedType1Cache_;
        @Child private Generic0Data generic0Cache_;
        @Child private Generic1Data generic1Cache_;
        @Child private UnknownType0Data unknownType0Cache_;
        @Child private UnknownType1Data unknownType1Cache_;

        private LLVMLookupDispatchForeignNodeGen(FunctionType type) {
            super(type);
        }

        @ExplodeLoop(kind = LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        @SuppressWarnings("static-method")
        Object execute(Object receiver, Structured interopType, Object[] arguments) {
            int state = state_;
            // A receiver that is not a TruffleObject never takes a fast path. It reaches
            // executeAndSpecialize, which throws for it.
            if (state != 0 && receiver instanceof TruffleObject) {
                TruffleObject arg0_ = (TruffleObject) receiver;
                // Bits 0 to 3 all need a Function type, so one instanceof test covers them.
                if ((state & 0b1111) != 0 /* is-state_0 doCachedType || doCachedType (uncached) || doGeneric || doGeneric (uncached) */ && interopType instanceof Function) {
                    Function arg1_ = (Function) interopType;
                    if ((state & 0b1) != 0 /* is-state_0 doCachedType */) {
                        CachedType0Data s0_ = cachedType0Cache_;
                        while (s0_ != null) {
                            // An entry matches only if its library accepts this receiver and its
                            // type is the identical Function object.
                            if (s0_.crossLanguageCall.accepts(arg0_) && arg1_ == s0_.cachedType) {
                                return doCachedType(arg0_, arg1_, arguments, s0_.cachedType, s0_.crossLanguageCall, s0_.dataEscapeNodes, s0_.toLLVMNode);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-state_0 doCachedType (uncached) */) {
                        CachedType1Data s1_ = cachedType1Cache_;
                        while (s1_ != null) {
                            // Uncached entries have no library of their own, so they match on the
                            // type alone. The library is fetched on each call inside the boundary
                            // method.
                            if (arg1_ == s1_.cachedType) {
                                return cachedType1Boundary(state, s1_, arg0_, arg1_, arguments);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b100) != 0 /* is-state_0 doGeneric */) {
                        Generic0Data s2_ = generic0Cache_;
                        // The single generic entry ignores the type but still needs its library to
                        // accept the receiver.
                        if (s2_ != null && s2_.crossLanguageCall.accepts(arg0_)) {
                            return doGeneric(arg0_, arg1_, arguments, s2_.crossLanguageCall, s2_.dataEscapeNodes, s2_.toLLVMNode);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-state_0 doGeneric (uncached) */) {
                        Generic1Data s3_ = generic1Cache_;
                        // The uncached generic entry accepts any TruffleObject with a Function
                        // type.
                        if (s3_ != null) {
                            return generic1Boundary(state, s3_, arg0_, arg1_, arguments);
                        }
                    }
                }
                // The unknown-type paths require interopType to be null. Any other Structured
                // value that is not a Function reaches the slow path and the exception there.
                if ((state & 0b110000) != 0 /* is-state_0 doUnknownType || doUnknownType (uncached) */) {
                    if ((state & 0b10000) != 0 /* is-state_0 doUnknownType */) {
                        UnknownType0Data s4_ = unknownType0Cache_;
                        while (s4_ != null) {
                            if (s4_.crossLanguageCall.accepts(arg0_) && interopType == null) {
                                return doUnknownType(arg0_, interopType, arguments, s4_.crossLanguageCall, s4_.dataEscapeNodes, s4_.toLLVMNode);
                            }
                            s4_ = s4_.next;
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-state_0 doUnknownType (uncached) */) {
                        UnknownType1Data s5_ = unknownType1Cache_;
                        if (s5_ != null && interopType == null) {
                            return unknownType1Boundary(state, s5_, arg0_, interopType, arguments);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, interopType, arguments);
        }

        // Slow paths that use the uncached interop library outside of compiled code.
        @CompilerDirectives.TruffleBoundary
        private Object cachedType1Boundary(int state, CachedType1Data s1_, TruffleObject arg0_, Function arg1_, Object[] arguments) {
            // This node is pushed as the encapsulating node while the uncached library runs. The
            // finally block pops it even when the call throws.
            Node prevNode_ = NodeUtil.pushEncapsulatingNode(this);
            try {
                return doCachedType(arg0_, arg1_, arguments, s1_.cachedType, INTEROP_LIBRARY_.getUncached(arg0_), s1_.dataEscapeNodes, s1_.toLLVMNode);
            } finally {
                NodeUtil.popEncapsulatingNode(prevNode_);
            }
        }

        /**
         * Boundary for the uncached generic path. The library is looked up for the receiver on
         * each call.
         */
        @CompilerDirectives.TruffleBoundary
        private Object generic1Boundary(int state, Generic1Data s3_, TruffleObject arg0_, Function arg1_, Object[] arguments) {
            // The same push/pop pairing as the cached-type boundary keeps the encapsulating node
            // balanced.
            Node prevNode_ = NodeUtil.pushEncapsulatingNode(this);
            try {
                return doGeneric(arg0_, arg1_, arguments, INTEROP_LIBRARY_.getUncached(arg0_), s3_.dataEscapeNodes, s3_.toLLVMNode);
            } finally {
                NodeUtil.popEncapsulatingNode(prevNode_);
            }
        }

        /**
         * Boundary for the uncached unknown-type path, which is used only when interopType is
         * null.
         */
        @CompilerDirectives.TruffleBoundary
        private Object unknownType1Boundary(int state, UnknownType1Data s5_, TruffleObject arg0_, Structured interopType, Object[] arguments) {
            // Pushes this node as the encapsulating node, and the finally block restores the
            // previous one.
            Node prevNode_ = NodeUtil.pushEncapsulatingNode(this);
            try {
                return doUnknownType(arg0_, interopType, arguments, INTEROP_LIBRARY_.getUncached(arg0_), s5_.dataEscapeNodes, s5_.toLLVMNode);
            } finally {
                NodeUtil.popEncapsulatingNode(prevNode_);
            }
        }

        private Object executeAndSpecialize(Object receiver, Structured interopType, Object[] arguments) {
            // The same lock discipline as the enclosing node: unlock before the chosen path runs,
            // and unlock in finally only if still held.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                if (receiver instanceof TruffleObject) {
                    TruffleObject arg0_ = (TruffleObject) receiver;
                    if (interopType instanceof Function) {
                        Function arg1_ = (Function) interopType;
                        if ((exclude & 0b1) == 0 /* is-not-exclude doCachedType */) {
                            int count0_ = 0;
                            CachedType0Data s0_ = cachedType0Cache_;
                            if ((state & 0b1) != 0 /* is-state_0 doCachedType */) {
                                while (s0_ != null) {
                                    if (s0_.crossLanguageCall.accepts(arg0_) && arg1_ == s0_.cachedType) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    count0_++;
                                }
                            }
                            // Up to 5 entries, each a (receiver library, type) pair. With 5
                            // entries and a sixth mismatch, count0_ is 5, nothing is added, and
                            // control moves to the uncached type list.
                            if (s0_ == null && count0_ < 5) {
                                {
                                    s0_ = this.<CachedType0Data> insert(new CachedType0Data(cachedType0Cache_));
                                    s0_.cachedType = arg1_;
                                    // The library is created for this receiver, so a later
                                    // receiver it does not accept needs a new entry even with the
                                    // same type.
                                    s0_.crossLanguageCall = s0_.insertAccessor((INTEROP_LIBRARY_.create(arg0_)));
                                    s0_.dataEscapeNodes = s0_.insertAccessor((createLLVMDataEscapeNodes()));
                                    s0_.toLLVMNode = s0_.insertAccessor((createToLLVMNode()));
                                    cachedType0Cache_ = s0_;
                                    state_ = state = state | 0b1 /* add-state_0 doCachedType */;
                                }
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doCachedType(arg0_, arg1_, arguments, s0_.cachedType, s0_.crossLanguageCall, s0_.dataEscapeNodes, s0_.toLLVMNode);
                            }
                        }
                        if ((exclude & 0b10) == 0 /* is-not-exclude doCachedType (uncached) */) {
                            // Pushed before anything else because this block may create an entry
                            // and call through an uncached library.
                            Node prevNode_ = NodeUtil.pushEncapsulatingNode(this);
                            try {
                                int count1_ = 0;
                                CachedType1Data s1_ = cachedType1Cache_;
                                if ((state & 0b10) != 0 /* is-state_0 doCachedType (uncached) */) {
                                    while (s1_ != null) {
                                        if (arg1_ == s1_.cachedType) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count1_++;
                                    }
                                }
                                // Up to 5 distinct types. Adding the first uncached entry excludes
                                // doCachedType and drops its list, so cached and uncached type
                                // entries are never both active.
                                if (s1_ == null && count1_ < 5) {
                                    {
                                        s1_ = this.<CachedType1Data> insert(new CachedType1Data(cachedType1Cache_));
                                        s1_.cachedType = arg1_;
                                        s1_.dataEscapeNodes = s1_.insertAccessor((createLLVMDataEscapeNodes()));
                                        s1_.toLLVMNode = s1_.insertAccessor((createToLLVMNode()));
                                        cachedType1Cache_ = s1_;
                                        exclude_ = exclude = exclude | 0b1 /* add-exclude doCachedType */;
                                        cachedType0Cache_ = (null);
                                        // 0xfffffffe clears bit 0 only, and the cached list was
                                        // set to null just above.
                                        state = state & 0xfffffffe /* remove-state_0 doCachedType */;
                                        state_ = state = state | 0b10 /* add-state_0 doCachedType (uncached) */;
                                    }
                                }
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return doCachedType(arg0_, arg1_, arguments, s1_.cachedType, INTEROP_LIBRARY_.getUncached(arg0_), s1_.dataEscapeNodes, s1_.toLLVMNode);
                                }
                            } finally {
                                NodeUtil.popEncapsulatingNode(prevNode_);
                            }
                        }
                        if ((exclude & 0b100) == 0 /* is-not-exclude doGeneric */) {
                            Generic0Data s2_ = generic0Cache_;
                            boolean duplicateFound_ = false;
                            // generic0Cache_ is non-null whenever bit 2 is set, so reading its
                            // library here is guarded by the state test.
                            if ((state & 0b100) != 0 /* is-state_0 doGeneric */ && s2_.crossLanguageCall.accepts(arg0_)) {
                                duplicateFound_ = true;
                            }
                            // A new generic entry is built only if none exists. If one exists but
                            // rejects the receiver, control goes on to the uncached generic path.
                            if (!duplicateFound_ && (state & 0b100) == 0 /* is-not-state_0 doGeneric */) {
                                s2_ = this.<Generic0Data> insert(new Generic0Data());
                                s2_.crossLanguageCall = s2_.insertAccessor((INTEROP_LIBRARY_.create(arg0_)));
                                s2_.dataEscapeNodes = s2_.insertAccessor((createLLVMDataEscapeNodes()));
                                s2_.toLLVMNode = s2_.insertAccessor((createToLLVMNode()));
                                generic0Cache_ = s2_;
                                // 0b11 excludes both type-keyed paths, and 0xfffffffc on the next
                                // lines clears their state bits 0 and 1.
                                exclude_ = exclude = exclude | 0b11 /* add-exclude doCachedType, doCachedType (uncached) */;
                                cachedType0Cache_ = (null);
                                cachedType1Cache_ = (null);
                                state = state & 0xfffffffc /* remove-state_0 doCachedType, doCachedType (uncached) */;
                                state_ = state = state | 0b100 /* add-state_0 doGeneric */;
                                duplicateFound_ = true;
                            }
                            if (duplicateFound_) {
                                lock.unlock();
                                hasLock = false;
                                return doGeneric(arg0_, arg1_, arguments, s2_.crossLanguageCall, s2_.dataEscapeNodes, s2_.toLLVMNode);
                            }
                        }
                        // Final fallback for Function types. It replaces the three earlier paths
                        // with one entry that uses the uncached library for every receiver and
                        // type.
                        Node prevNode_ = NodeUtil.pushEncapsulatingNode(this);
                        try {
                            Generic1Data s3_ = this.<Generic1Data> insert(new Generic1Data());
                            s3_.dataEscapeNodes = s3_.insertAccessor((createLLVMDataEscapeNodes()));
                            s3_.toLLVMNode = s3_.insertAccessor((createToLLVMNode()));
                            generic1Cache_ = s3_;
                            exclude_ = exclude = exclude | 0b111 /* add-exclude doCachedType, doCachedType (uncached), doGeneric */;
                            cachedType0Cache_ = (null);
                            cachedType1Cache_ = (null);
                            generic0Cache_ = (null);
                            // 0xfffffff8 clears bits 0 to 2 and leaves the unknown-type bits
                            // untouched.
                            state = state & 0xfffffff8 /* remove-state_0 doCachedType, doCachedType (uncached), doGeneric */;
                            state_ = state = state | 0b1000 /* add-state_0 doGeneric (uncached) */;
                            lock.unlock();
                            hasLock = false;
                            return doGeneric(arg0_, arg1_, arguments, INTEROP_LIBRARY_.getUncached(arg0_), s3_.dataEscapeNodes, s3_.toLLVMNode);
                        } finally {
                            NodeUtil.popEncapsulatingNode(prevNode_);
                        }
                    }
                    // Only reached when interopType is not a Function. The entry is built only
                    // when the type is null.
                    if ((exclude & 0b1000) == 0 /* is-not-exclude doUnknownType */) {
                        int count4_ = 0;
                        UnknownType0Data s4_ = unknownType0Cache_;
                        if ((state & 0b10000) != 0 /* is-state_0 doUnknownType */) {
                            while (s4_ != null) {
                                if (s4_.crossLanguageCall.accepts(arg0_) && interopType == null) {
                                    break;
                                }
                                s4_ = s4_.next;
                                count4_++;
                            }
                        }
                        // Up to 5 libraries, one per receiver kind, for receivers with a null
                        // interop type.
                        if (s4_ == null && interopType == null && count4_ < 5) {
                            {
                                s4_ = this.<UnknownType0Data> insert(new UnknownType0Data(unknownType0Cache_));
                                s4_.crossLanguageCall = s4_.insertAccessor((INTEROP_LIBRARY_.create(arg0_)));
                                s4_.dataEscapeNodes = s4_.insertAccessor((createLLVMDataEscapeNodes()));
                                s4_.toLLVMNode = s4_.insertAccessor((createToLLVMNode()));
                                unknownType0Cache_ = s4_;
                                state_ = state = state | 0b10000 /* add-state_0 doUnknownType */;
                            }
                        }
                        if (s4_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doUnknownType(arg0_, interopType, arguments, s4_.crossLanguageCall, s4_.dataEscapeNodes, s4_.toLLVMNode);
                        }
                    }
                    // Fallback for null types after the unknown-type list is full or excluded. A
                    // non-null, non-Function type skips the block and ends at the exception.
                    Node prevNode_ = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        if (interopType == null) {
                            UnknownType1Data s5_ = this.<UnknownType1Data> insert(new UnknownType1Data());
                            s5_.dataEscapeNodes = s5_.insertAccessor((createLLVMDataEscapeNodes()));
                            s5_.toLLVMNode = s5_.insertAccessor((createToLLVMNode()));
                            unknownType1Cache_ = s5_;
                            exclude_ = exclude = exclude | 0b1000 /* add-exclude doUnknownType */;
                            unknownType0Cache_ = (null);
                            // 0xffffffef clears bit 4, so the fast path no longer walks the
                            // dropped list.
                            state = state & 0xffffffef /* remove-state_0 doUnknownType */;
                            state_ = state = state | 0b100000 /* add-state_0 doUnknownType (uncached) */;
                            lock.unlock();
                            hasLock = false;
                            return doUnknownType(arg0_, interopType, arguments, INTEROP_LIBRARY_.getUncached(arg0_), s5_.dataEscapeNodes, s5_.toLLVMNode);
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prevNode_);
                    }
                }
                // Reached for a non-TruffleObject receiver, or for a Structured type that is
                // neither a Function nor null.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, receiver, interopType, arguments);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // The same single-bit test as the enclosing node. Only the three list caches can raise
            // the cost to POLYMORPHIC while a single bit is set.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                    CachedType0Data s0_ = cachedType0Cache_;
                    CachedType1Data s1_ = cachedType1Cache_;
                    UnknownType0Data s4_ = unknownType0Cache_;
                    if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null) && (s4_ == null || s4_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory used by the enclosing node when it first specializes doForeign.
         */
        public static LLVMLookupDispatchForeignNode create(FunctionType type) {
            return new LLVMLookupDispatchForeignNodeGen(type);
        }

        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class CachedType0Data extends Node {

            @Child CachedType0Data next;
            @CompilationFinal Function cachedType;
            @Child InteropLibrary crossLanguageCall;
            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;

            CachedType0Data(CachedType0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
                return super.insert(node);
            }

            <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class CachedType1Data extends Node {

            @Child CachedType1Data next;
            @CompilationFinal Function cachedType;
            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;

            CachedType1Data(CachedType1Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
                return super.insert(node);
            }

            <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class Generic0Data extends Node {

            @Child InteropLibrary crossLanguageCall;
            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;

            Generic0Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
                return super.insert(node);
            }

            <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class Generic1Data extends Node {

            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;

            Generic1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
                return super.insert(node);
            }

            <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class UnknownType0Data extends Node {

            @Child UnknownType0Data next;
            @Child InteropLibrary crossLanguageCall;
            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;

            UnknownType0Data(UnknownType0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
                return super.insert(node);
            }

            <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(LLVMLookupDispatchForeignNode.class)
        private static final class UnknownType1Data extends Node {

            @Children LLVMDataEscapeNode[] dataEscapeNodes;
            @Child ForeignToLLVM toLLVMNode;

            UnknownType1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends com.oracle.truffle.api.nodes.Node> T[] insertAccessor(T[] node) {
                return super.insert(node);
            }

            <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
