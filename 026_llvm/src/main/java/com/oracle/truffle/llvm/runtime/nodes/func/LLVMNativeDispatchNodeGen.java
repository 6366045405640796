/*
 * Calls a native function pointer with arguments through one of three paths. doCached keeps up to
 * three entries keyed by pointer address, each with its own bound signature handle, interop
 * library and converters, and guarded by the single-context assumption. doGeneric serves any
 * non-null pointer with one shared set of converters and a dispatched interop library. doNull
 * handles null pointers. executeDispatch reads the state bits and the linked cache without
 * locking. executeAndSpecialize, under the node lock, adds entries or switches to generic, and any
 * non-native-pointer receiver ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.source.Source;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeConvertNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.types.FunctionType;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMNativeDispatchNode.class)
public final class LLVMNativeDispatchNodeGen extends LLVMNativeDispatchNode implements GenerateAOT.Provider {

    /**
     * Resolved once and used to build both the per-handle cached library and the dispatched
     * generic library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 means prepared for AOT, bit 1 doCached, bit 2 doGeneric and bit 3 doNull.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Bit 1 blocks doCached for good once doGeneric has been installed; only resetAOT clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude;

    /**
     * Head of a singly linked list of cache entries, with the newest entry first.
     */
    @Node.Child private CachedData cachedCache;
    @Node.Child private GenericData genericCache;

    private LLVMNativeDispatchNodeGen(FunctionType type, Source signatureSource) {
        super(type, signatureSource);
    }

    /**
     * The cache walk is unrolled when compiled; the list holds at most three entries, so the
     * unrolling stays bounded.
     */
    @ExplodeLoop
    @Override
    public Object executeDispatch(Object receiver, Object[] arguments) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(receiver, arguments);
        }
        // Every path needs a native pointer; any other receiver skips to executeAndSpecialize.
        if ((state & 0b1110) != 0 /* is-active doCached || doGeneric || doNull */
                        && (LLVMTypes.isNativePointer(receiver))) {
            LLVMNativePointer receiver_ = LLVMTypes.asNativePointer(receiver);
            if ((state & 0b10) != 0 /* is-active doCached */) {
                CachedData s1_ = this.cachedCache;
                while (s1_ != null) {
                    // Each entry's assumption is checked before its address is compared, so one
                    // invalid entry is removed and respecialization runs even if a later entry
                    // would match.
                    if (!Assumption.isValidAssumption(s1_.assumption)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeCached(s1_);
                        return executeAndSpecialize(receiver_, arguments);
                    }
                    assert (s1_.nativeCall.accepts(s1_.nativeFunctionHandle));
                    // Entries match on the raw native address, not on pointer object identity.
                    if ((receiver_.asNative() == s1_.cachedFunction.asNative())) {
                        assert (!s1_.cachedFunction.isNull());
                        return this.doCached(receiver_, arguments, s1_.cachedFunction, s1_.nativeFunctionHandle, s1_.nativeCall, s1_.toNative, s1_.fromNative, s1_.statistics);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b100) != 0 /* is-active doGeneric */) {
                GenericData s2_ = this.genericCache;
                if (s2_ != null) {
                    // The generic path rejects null pointers, which leaves them to doNull below.
                    if (!(receiver_.isNull())) {
                        return this.doGeneric(receiver_, arguments, s2_.toNative, s2_.fromNative, s2_.nativeCall, s2_.statistics);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active doNull */ && (receiver_.isNull())) {
                return doNull(receiver_, arguments);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver, arguments);
    }

    /**
     * Under the lock: it reuses a matching valid cache entry, adds a new entry if fewer than three
     * exist, and otherwise switches to generic for non-null pointers or doNull for null ones.
     */
    private Object executeAndSpecialize(Object receiver, Object[] arguments) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            int exclude = this.exclude;
            if (LLVMTypes.isNativePointer(receiver)) {
                LLVMNativePointer receiver_ = LLVMTypes.asNativePointer(receiver);
                if (exclude == 0 /* is-not-excluded doCached */) {
                    int count1_ = 0;
                    CachedData s2_ = this.cachedCache;
                    if ((state & 0b10) != 0 /* is-active doCached */) {
                        // Looks for an entry with the same address and a null or valid assumption;
                        // count1_ counts the entries passed over.
                        while (s2_ != null) {
                            assert (s2_.nativeCall.accepts(s2_.nativeFunctionHandle));
                            if ((receiver_.asNative() == s2_.cachedFunction.asNative())) {
                                assert (!s2_.cachedFunction.isNull());
                                if (s2_.assumption == null || Assumption.isValidAssumption(s2_.assumption)) {
                                    break;
                                }
                            }
                            s2_ = s2_.next;
                            count1_++;
                        }
                    }
                    if (s2_ == null) {
                        if ((receiver_.asNative() == receiver_.asNative()) && (!(receiver_.isNull()))) {
                            Assumption assumption = LLVMNode.singleContextAssumption();
                            // A new entry is added only while the single-context assumption holds
                            // and fewer than three entries were walked. With entries for A, B and
                            // C, a fourth address D gives count1_ = 3, so no entry is added and
                            // the call goes generic.
                            if (Assumption.isValidAssumption(assumption) && count1_ < 3) {
                                // The new entry is prepended, with the current head as its next.
                                s2_ = this.insert(new CachedData(this.cachedCache));
                                s2_.cachedFunction = receiver_;
                                // The signature is bound once for this address and reused on every
                                // cached hit.
                                s2_.nativeFunctionHandle = bindSignature(getNativeCtxExt(), receiver_.asNative());
                                s2_.nativeCall = s2_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(s2_.nativeFunctionHandle));
                                s2_.toNative = s2_.insertAccessor(createToNativeNodes());
                                s2_.fromNative = s2_.insertAccessor(createFromNativeNode());
                                s2_.statistics = nativeCallStatisticsEnabled();
                                s2_.assumption = assumption;
                                // The fence makes the entry's fields visible before the new head
                                // is published to readers that do not take the lock.
                                MemoryFence.storeStore();
                                this.cachedCache = s2_;
                                state = state | 0b10 /* add-active doCached */;
                                this.state = state;
                            }
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return this.doCached(receiver_, arguments, s2_.cachedFunction, s2_.nativeFunctionHandle, s2_.nativeCall, s2_.toNative, s2_.fromNative, s2_.statistics);
                    }
                }
                // Switching to generic builds shared converters and a dispatched interop library
                // with limit 5, excludes doCached and drops the cached list, so cached entries are
                // never consulted again.
                if (!(receiver_.isNull())) {
                    GenericData s3_ = this.insert(new GenericData());
                    s3_.toNative = s3_.insertAccessor(createToNativeNodes());
                    s3_.fromNative = s3_.insertAccessor(createFromNativeNode());
                    s3_.nativeCall = s3_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.createDispatched(5));
                    s3_.statistics = nativeCallStatisticsEnabled();
                    MemoryFence.storeStore();
                    this.genericCache = s3_;
                    this.exclude = (exclude | (1 /* is-exclude doCached */));
                    this.cachedCache = null;
                    state = (state & 0xfffffffd /* remove-active doCached */) | 0b100 /* add-active doGeneric */;
                    this.state = state;
                    lock.unlock();
                    hasLock = false;
                    return this.doGeneric(receiver_, arguments, s3_.toNative, s3_.fromNative, s3_.nativeCall, s3_.statistics);
                }
                // A null pointer activates doNull alongside any other active path.
                if (receiver_.isNull()) {
                    this.state = state = state | 0b1000 /* add-active doNull */;
                    lock.unlock();
                    hasLock = false;
                    return doNull(receiver_, arguments);
                }
            }
            // Reached only when the receiver is not a native pointer.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{receiver, arguments});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // MONOMORPHIC needs exactly one active path and at most one cache entry; for example,
        // state 0b10 with two entries reports POLYMORPHIC.
        int state = this.state;
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active  */) {
            CachedData cache = this.cachedCache;
            if (cache == null || cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the entry by identity and re-adopts from whichever node now holds the next link. The
     * cached bit is cleared only when the list becomes empty, and exclude is untouched, so new
     * entries can still be added.
     */
    void removeCached(Object cache) {
        Lock lock = getLock();
        lock.lock();
        try {
            CachedData prev = null;
            CachedData cur = this.cachedCache;
            while (cur != null) {
                if (cur == cache) {
                    if (prev == null) {
                        this.cachedCache = cur.next;
                        this.adoptChildren();
                    } else {
                        prev.next = cur.next;
                        prev.adoptChildren();
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (this.cachedCache == null) {
                this.state = this.state & 0xfffffffd /* remove-active doCached */;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Marks only doNull and the AOT bit active; the cached and generic paths are left for
        // runtime.
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }

        this.state = state = state | 0b1001 /* add-prepared-for-aot add-active doNull */;
    }

    /**
     * Zeroes state and exclude, so doCached becomes eligible again and the node starts as if new.
     */
    private void resetAOT() {
        /* Reset AOT if necessary. */
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        this.state = 0 /* clear-prepared-for-aot */;
        this.exclude = 0 /* clear-is-exclude doCached */;
    }

    public static LLVMNativeDispatchNode create(FunctionType type, Source signatureSource) {
        return new LLVMNativeDispatchNodeGen(type, signatureSource);
    }

    /**
     * One cache entry per function address, chained through next. insertAccessor exposes the
     * protected insert so the outer node can adopt the children into this entry.
     */
    @GeneratedBy(LLVMNativeDispatchNode.class)
    private static final class CachedData extends Node {

        @Node.Child CachedData next;
        @CompilerDirectives.CompilationFinal LLVMNativePointer cachedFunction;
        @CompilerDirectives.CompilationFinal Object nativeFunctionHandle;
        @Node.Child InteropLibrary nativeCall;
        @Node.Children LLVMNativeConvertNode[] toNative;
        @Node.Child LLVMNativeConvertNode fromNative;
        /**
         * Whether call statistics are enabled, captured when the entry is created.
         */
        @CompilerDirectives.CompilationFinal boolean statistics;
        /**
         * The single-context assumption captured at creation; when it becomes invalid, the entry
         * is removed on its next use.
         */
        @CompilerDirectives.CompilationFinal Assumption assumption;

        CachedData(CachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] nodes) {
            return super.insert(nodes);
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Holds the children of the generic path, built once when doCached is excluded.
     */
    @GeneratedBy(LLVMNativeDispatchNode.class)
    private static final class GenericData extends Node {

        @Node.Children LLVMNativeConvertNode[] toNative;
        @Node.Child LLVMNativeConvertNode fromNative;
        @Node.Child InteropLibrary nativeCall;
        @CompilerDirectives.CompilationFinal boolean statistics;

        GenericData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T[] insertAccessor(T[] nodes) {
            return super.insert(nodes);
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
