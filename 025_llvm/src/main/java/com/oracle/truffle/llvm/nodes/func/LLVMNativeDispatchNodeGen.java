/*
 * Calls a native function pointer with argument values through one of two specializations tracked
 * by bits in state_. The cached form keeps up to three entries keyed by raw address, each holding
 * the handle from dispatchIdentity, an interop library created for that handle, conversion nodes
 * for the arguments and the result, and a statistics flag. A fourth distinct address makes
 * executeAndSpecialize build one generic entry whose interop library is dispatched with a limit of
 * five, and that entry then serves any address the cache misses. The fast path walks the cache,
 * then the generic entry, and falls back to the locked specializing path otherwise.
 */
package com.oracle.truffle.llvm.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeConvertNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.types.FunctionType;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMNativeDispatchNode.class)
public final class LLVMNativeDispatchNodeGen extends LLVMNativeDispatchNode {

    /**
     * One factory shared by all instances; it builds both the per-handle libraries and the
     * dispatched one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks doCached as active, bit 1 doGeneric; both may be set, in which case the cache is
     * consulted first.
     */
    @CompilationFinal private int state_;

    @CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference;

    /**
     * Both are child fields, so the entries are adopted into this node and their libraries and
     * conversion nodes become part of the tree.
     */
    @Child private CachedData cachedCache;
    @Child private GenericData genericCache;

    private LLVMNativeDispatchNodeGen(FunctionType type) {
        super(type);
    }

    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    @Override
    public Object executeDispatch(Object functionObject, Object[] argValues) {
        int state = state_;
        // Any nonzero state means at least one specialization can take a native pointer.
        if (state != 0 /* is-state_0 doCached(LLVMNativePointer, Object[], ContextReference<LLVMContext>, LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) || doGeneric(LLVMNativePointer, Object[], ContextReference<LLVMContext>, LLVMNativeConvertNode[], LLVMNativeConvertNode, InteropLibrary, boolean) */ && LLVMTypes.isNativePointer(functionObject)) {
            LLVMNativePointer function = LLVMTypes.asNativePointer(functionObject);
            if ((state & 0b1) != 0 /* is-state_0 doCached(LLVMNativePointer, Object[], ContextReference<LLVMContext>, LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) */) {
                CachedData s0_ = cachedCache;
                while (s0_ != null) {
                    // The library in each entry was created for that entry's handle, and this
                    // checks it still accepts it.
                    assert s0_.nativeCall.accepts(s0_.nativeFunctionHandle);
                    // Entries match by raw address, so two distinct pointer objects with the same
                    // address share one entry.
                    if (function.asNative() == s0_.cachedFunction.asNative()) {
                        return doCached(function, argValues, languageContextReference, s0_.cachedFunction, s0_.nativeFunctionHandle, s0_.nativeCall, s0_.toNative, s0_.fromNative, s0_.statistics);
                    }
                    s0_ = s0_.next;
                }
            }
            // The generic entry has no guard, so once it exists every native pointer that misses
            // the cache is served here.
            if ((state & 0b10) != 0 /* is-state_0 doGeneric(LLVMNativePointer, Object[], ContextReference<LLVMContext>, LLVMNativeConvertNode[], LLVMNativeConvertNode, InteropLibrary, boolean) */) {
                GenericData s1_ = genericCache;
                if (s1_ != null) {
                    return doGeneric(function, argValues, languageContextReference, s1_.toNative, s1_.fromNative, s1_.nativeCall, s1_.statistics);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(functionObject, argValues);
    }

    private Object executeAndSpecialize(Object function, Object[] argValues) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            // Only native pointers can be dispatched; the node array holds two nulls because
            // neither value comes from a child node.
            if (!(LLVMTypes.isNativePointer(function))) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, function, argValues);
            }
            LLVMNativePointer functionPointer = LLVMTypes.asNativePointer(function);
            {
                int count0_ = 0;
                CachedData s0_ = cachedCache;
                if ((state & 0b1) != 0 /* is-state_0 doCached(LLVMNativePointer, Object[], ContextReference<LLVMContext>, LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) */) {
                    while (s0_ != null) {
                        assert s0_.nativeCall.accepts(s0_.nativeFunctionHandle);
                        if (functionPointer.asNative() == s0_.cachedFunction.asNative()) {
                            break;
                        }
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    LLVMNativePointer newCachedFunction = functionPointer;
                    // At most three entries: for a fourth distinct address count0_ is 3, the test
                    // 3 > 3 fails, and control falls through to the generic entry.
                    if (functionPointer.asNative() == newCachedFunction.asNative() && (3) > count0_) {
                        // The entry is adopted before its own children are inserted into it, so
                        // they are adopted under a node already in the tree.
                        s0_ = this.insert(new CachedData(cachedCache));
                        TruffleLanguage.ContextReference<LLVMContext> langContextRef = this.languageContextReference;
                        if (langContextRef == null) {
                            this.languageContextReference = langContextRef = super.lookupContextReference(LLVMLanguage.class);
                        }
                        s0_.cachedFunction = newCachedFunction;
                        // The library is created for this specific handle, which is why the entry
                        // only serves its own address.
                        s0_.nativeFunctionHandle = dispatchIdentity(newCachedFunction.asNative());
                        s0_.nativeCall = (s0_.insertAccessor((INTEROP_LIBRARY.create(s0_.nativeFunctionHandle))));
                        s0_.toNative = s0_.insertAccessor((createToNativeNodes()));
                        s0_.fromNative = s0_.insertAccessor((createFromNativeNode()));
                        s0_.statistics = LLVMNode.nativeCallStatisticsEnabled(langContextRef);
                        // The entry becomes visible only after all of its fields are set.
                        cachedCache = s0_;
                        state |= 0b1 /* add-state_0 doCached(LLVMNativePointer, Object[], ContextReference<LLVMContext>, LLVMNativePointer, Object, InteropLibrary, LLVMNativeConvertNode[], LLVMNativeConvertNode, boolean) */;
                        state_ = state;
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doCached(functionPointer, argValues, languageContextReference, s0_.cachedFunction, s0_.nativeFunctionHandle, s0_.nativeCall, s0_.toNative, s0_.fromNative, s0_.statistics);
                }
            }
            {
                // The cached entries are kept; the generic entry is added beside them and bit 1 is
                // set.
                GenericData s1_ = this.insert(new GenericData());
                TruffleLanguage.ContextReference<LLVMContext> langContextRef = this.languageContextReference;
                if (langContextRef == null) {
                    this.languageContextReference = langContextRef = super.lookupContextReference(LLVMLanguage.class);
                }
                s1_.toNative = s1_.insertAccessor((createToNativeNodes()));
                s1_.fromNative = s1_.insertAccessor((createFromNativeNode()));
                s1_.nativeCall = s1_.insertAccessor((INTEROP_LIBRARY.createDispatched(5)));
                s1_.statistics = LLVMNode.nativeCallStatisticsEnabled(langContextRef);
                genericCache = s1_;
                state |= 0b10 /* add-state_0 doGeneric(LLVMNativePointer, Object[], ContextReference<LLVMContext>, LLVMNativeConvertNode[], LLVMNativeConvertNode, InteropLibrary, boolean) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return doGeneric(functionPointer, argValues, langContextRef, s1_.toNative, s1_.fromNative, s1_.nativeCall, s1_.statistics);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Zero means uninitialized; a single set bit with at most one cache entry counts as
     * monomorphic, anything else as polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                CachedData s0_ = this.cachedCache;
                if (s0_ == null || s0_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LLVMNativeDispatchNode create(FunctionType type) {
        return new LLVMNativeDispatchNodeGen(type);
    }

    /**
     * Made a node so its library and conversion nodes are adopted children; it reports cost NONE
     * so only the enclosing node's cost counts.
     */
    @GeneratedBy(LLVMNativeDispatchNode.class)
    private static final class CachedData extends Node {

        @Child CachedData next;
        @CompilationFinal LLVMNativePointer cachedFunction;
        @CompilationFinal Object nativeFunctionHandle;
        @Child InteropLibrary nativeCall;
        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        @CompilationFinal boolean statistics;

        CachedData(CachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] nodes) {
            return insert(nodes);
        }

        <T extends Node> T insertAccessor(T node) {
            return insert(node);
        }
    }

    /**
     * The generic entry; unlike the cached ones it holds no address or handle, and it is built
     * with a dispatched interop library.
     */
    @GeneratedBy(LLVMNativeDispatchNode.class)
    private static final class GenericData extends Node {

        @Children LLVMNativeConvertNode[] toNative;
        @Child LLVMNativeConvertNode fromNative;
        @Child InteropLibrary nativeCall;
        @CompilationFinal boolean statistics;

        GenericData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] nodes) {
            return insert(nodes);
        }

        <T extends Node> T insertAccessor(T node) {
            return insert(node);
        }
    }
}
