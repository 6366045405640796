/*
 * Resolves a member identifier against a receiver pointer by choosing one of three paths for its
 * interop type: a small per-node cache keyed by identifier and class, a general class-resolving
 * path, or a pass-through for types that isClazzType rejects. execute reads stateBits to dispatch
 * only to paths that are already active. Anything unmatched goes to executeAndSpecialize, which
 * takes the node lock, activates a path, updates stateBits and excludeState, and then runs that
 * path. The cache holds at most three ClassResolvingCachedData entries; a fourth pair drops the
 * cache and switches to the general path. prepareForAOT activates the general and pass-through
 * paths up front, and resetAOT undoes that on the first interpreter call.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignDirectSuperElemPtrNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignDirectSuperElemPtrNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignVirtualSuperElemPtrNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignVirtualSuperElemPtrNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.graalvm.collections.Pair;

@GeneratedBy(LLVMResolveForeignClassChainNode.class)
public final class LLVMResolveForeignClassChainNodeGen extends LLVMResolveForeignClassChainNode implements GenerateAOT.Provider {

    /**
     * Shared instance returned by getUncached; it keeps no per-node state and is never adopted.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks AOT preparation, and bits 1, 2 and 3 mark the cached, general class and
     * pass-through paths as active. Each call reads it once into a local, so one call acts on a
     * single consistent snapshot.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Bit 0 set forbids activating the cached path again. It is set when the cache overflows or
     * AOT preparation runs, and only resetAOT clears it.
     */
    @CompilationFinal private volatile int excludeState;

    /**
     * Head of the cache list, with the newest entry first.
     */
    @Child private ClassResolvingCachedData classResolvingCache;
    /**
     * Helper children used only by the general class path; they are created whenever that path is
     * activated.
     */
    @Child private LLVMForeignVirtualSuperElemPtrNode clazzVirtualSuperElemPtrNode;
    @Child private LLVMForeignDirectSuperElemPtrNode clazzDirectSuperElemPtrNode;

    private LLVMResolveForeignClassChainNodeGen() {
    }

    @Override
    @ExplodeLoop
    public LLVMPointer execute(LLVMPointer receiver, String ident, LLVMInteropType type) throws UnknownIdentifierException {
        int state = stateBits;
        // Interpreter calls on an AOT-prepared node always go through executeAndSpecialize, which
        // clears the prepared state and specializes on real values; compiled code keeps using the
        // prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return executeAndSpecialize(receiver, ident, type);
        }
        // Mask 0b1110 tests whether any path is active; when none is, control drops straight to
        // specialization.
        if ((state & 0b1110) != 0) /* is-state_0 doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) || doClazzResolving(LLVMPointer, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode) || doNothing(LLVMPointer, String, LLVMInteropType) */ {
            if ((state & 0b10) != 0 /* is-active doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */) {
                if (type instanceof LLVMInteropType.Clazz) {
                    LLVMInteropType.Clazz castType = ((LLVMInteropType.Clazz) type);
                    {
                        ClassResolvingCachedData s1_ = classResolvingCache;
                        // ExplodeLoop unrolls this walk. An entry matches only when the identifier
                        // is equal by equals and the class is the same instance, so an equal but
                        // distinct Clazz object misses.
                        while (s1_ != null) {
                            if (ident.equals((s1_.cachedIdent)) && (castType == (s1_.cachedClazz))) {
                                return doClassResolvingCached(receiver, ident, castType, s1_.cachedIdent, s1_.cachedClazz, s1_.virtualSuperElemPtrNode, s1_.directSuperElemPtrNode, s1_.offsetPair, s1_.offsetInformation);
                            }
                            s1_ = s1_.next;
                        }
                    }
                }
            }
            // Bits 1 and 2 are never set together, because every step that sets bit 2 also clears
            // bit 1.
            if ((state & 0b100) != 0 /* is-active doClazzResolving(LLVMPointer, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode) */) {
                if ((type instanceof LLVMInteropType.Clazz)) {
                    LLVMInteropType.Clazz castType = (LLVMInteropType.Clazz) type;
                    return doClazzResolving(receiver, ident, castType, clazzVirtualSuperElemPtrNode, clazzDirectSuperElemPtrNode);
                }
            }
            // A type that isClazzType accepts but that is not a Clazz instance matches nothing
            // here and falls through to specialization.
            if ((state & 0b1000) != 0 /* is-active doNothing(LLVMPointer, String, LLVMInteropType) */) {
                if (!isClazzType(type)) {
                    return doNothing(receiver, ident, type);
                }
            }
        }
        // Invalidates compiled code before the state changes, so the code is recompiled against
        // the new bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver, ident, type);
    }

    private LLVMPointer executeAndSpecialize(LLVMPointer receiver, String ident, LLVMInteropType type) throws UnknownIdentifierException {
        // Every write to stateBits, excludeState, the cache list and the children happens under
        // this lock, so concurrent first calls cannot add duplicate entries.
        Lock lock = getLock();
        // Each path unlocks before running its specialization, so that work runs without the lock.
        // hasLock stops the finally block from unlocking a second time.
        boolean hasLock = true;
        lock.lock();
        try {
            if ((stateBits & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT();
            }
            // The state words are copied into locals, changed there, and written back once on each
            // path.
            int s0_state_ = stateBits;
            int s0_exclude_ = excludeState;
            if (type instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz castType = ((LLVMInteropType.Clazz) type);
                if ((s0_exclude_ & 0b1) == 0 /* is-not-excluded doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */) {
                    int chainSize_ = 0;
                    {
                        ClassResolvingCachedData s1_ = classResolvingCache;
                        // chainSize_ counts the entries passed. If the cached bit is off, the walk
                        // is skipped and the list counts as empty.
                        if ((s0_state_ & 0b10) != 0 /* is-active doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */) {
                            while (s1_ != null) {
                                if (ident.equals((s1_.cachedIdent)) && (castType == (s1_.cachedClazz))) {
                                    break;
                                }
                                s1_ = s1_.next;
                                chainSize_++;
                            }
                        }
                        // Example: with entries for ("a", C1) and ("b", C1), a call with ("c", C1)
                        // ends the walk at chainSize_ 2, so a third entry is prepended. A fourth
                        // distinct pair ends at 3 and falls through to the general path.
                        if (s1_ == null && chainSize_ < (3)) {
                            // The new entry points at the current head and is adopted as a child
                            // of this node.
                            s1_ = (super.insert(new ClassResolvingCachedData(classResolvingCache)));
                            s1_.cachedIdent = ident;
                            s1_.cachedClazz = castType;
                            s1_.virtualSuperElemPtrNode = s1_.insertAccessor(LLVMForeignVirtualSuperElemPtrNodeGen.create());
                            s1_.directSuperElemPtrNode = s1_.insertAccessor(LLVMForeignDirectSuperElemPtrNodeGen.create());
                            // Offset data is computed once per entry from the class and
                            // identifier. offsetInformation holds the long[] half of the pair so
                            // that calls can pass it without unpacking the pair.
                            s1_.offsetPair = castType.getSuperOffsetInformation(ident);
                            s1_.offsetInformation = (long[]) s1_.offsetPair.getLeft();
                            // The fence makes the entry's fields visible before the head is
                            // published; execute reads the list without the lock and could
                            // otherwise see a half-filled entry.
                            MemoryFence.storeStore();
                            classResolvingCache = s1_;
                            s0_state_ = s0_state_ | 0b10 /* add-active doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */;
                            stateBits = s0_state_;
                        }
                        // A non-null value here is either the matched entry or the one just built;
                        // null means the list was already full.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doClassResolvingCached(receiver, ident, castType, s1_.cachedIdent, s1_.cachedClazz, s1_.virtualSuperElemPtrNode, s1_.directSuperElemPtrNode, s1_.offsetPair, s1_.offsetInformation);
                        }
                    }
                }
                // Reached for a Clazz once the cache is full or excluded. Fresh helpers are
                // installed, the cache is dropped and excluded, and bit 1 is cleared (mask
                // 0xfffffffd) while bit 2 is set, so later Clazz calls take the general path.
                clazzVirtualSuperElemPtrNode = (super.insert(LLVMForeignVirtualSuperElemPtrNodeGen.create()));
                clazzDirectSuperElemPtrNode = (super.insert(LLVMForeignDirectSuperElemPtrNodeGen.create()));
                s0_exclude_ = s0_exclude_ | 0b1 /* add-excluded doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */;
                excludeState = s0_exclude_;
                classResolvingCache = null;
                s0_state_ = s0_state_ & 0xfffffffd /* remove-active doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */;
                s0_state_ = s0_state_ | 0b100 /* add-active doClazzResolving(LLVMPointer, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode) */;
                stateBits = s0_state_;
                lock.unlock();
                hasLock = false;
                return doClazzResolving(receiver, ident, castType, clazzVirtualSuperElemPtrNode, clazzDirectSuperElemPtrNode);
            }
            // A type that isClazzType accepts but that is not a Clazz instance fits no path, so
            // the call fails.
            if (isClazzType(type)) {
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, ident, type);
            }
            // Any other type activates the pass-through path, which stays active alongside the
            // class paths.
            s0_state_ = s0_state_ | 0b1000 /* add-active doNothing(LLVMPointer, String, LLVMInteropType) */;
            stateBits = s0_state_;
            lock.unlock();
            hasLock = false;
            return doNothing(receiver, ident, type);
        } finally {
            // The lock is still held here only if something threw before a path released it, such
            // as the exception above or a failure while building an entry.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // No path bit set means no call has specialized yet; bit 0 alone still counts as
        // uninitialized.
        if ((state & 0b1110) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when x has a single bit set. For example, 0b0100 & 0b0011 =
            // 0, while 0b1010 & 0b1001 = 0b1000.
            if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-state */) {
                ClassResolvingCachedData resolvingCacheCache = classResolvingCache;
                // A single active path counts as monomorphic only while the cache holds at most
                // one entry.
                if (resolvingCacheCache == null || (resolvingCacheCache.next) == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while the caller holds its lock.
        assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        int s0_state_ = stateBits;
        // Preparing twice has no effect, because the AOT bit is checked first.
        if ((s0_state_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return;
        }
        // Preparation mirrors the cache-overflow transition: the general path replaces the cache,
        // and the cache is excluded.
        clazzVirtualSuperElemPtrNode = (super.insert(LLVMForeignVirtualSuperElemPtrNodeGen.create()));
        clazzDirectSuperElemPtrNode = (super.insert(LLVMForeignDirectSuperElemPtrNodeGen.create()));
        excludeState = excludeState | 0b1 /* add-excluded doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */;
        classResolvingCache = null;
        s0_state_ = s0_state_ & 0xfffffffd /* remove-active doClassResolvingCached(LLVMPointer, String, Clazz, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode, Pair<long[], Struct>, long[]) */;
        // Each helper is checked for runaway recursion and then prepared in turn.
        assert (NodeUtil.assertRecursion(clazzVirtualSuperElemPtrNode, 0b1));
        ((GenerateAOT.Provider) clazzVirtualSuperElemPtrNode).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(clazzDirectSuperElemPtrNode, 0b1));
        ((GenerateAOT.Provider) clazzDirectSuperElemPtrNode).prepareForAOT(language, root);
        // Bits 0, 2 and 3 are set together, giving at least 0b1101 with bit 1 clear.
        s0_state_ = s0_state_ | 0b1 /* add-state_0 AOT-prepared */;
        s0_state_ = s0_state_ | 0b100 /* add-active doClazzResolving(LLVMPointer, String, Clazz, LLVMForeignVirtualSuperElemPtrNode, LLVMForeignDirectSuperElemPtrNode) */;
        s0_state_ = s0_state_ | 0b1000 /* add-active doNothing(LLVMPointer, String, LLVMInteropType) */;
        stateBits = s0_state_;
    }

    /**
     * Only an AOT-prepared node is reset. Both words go to zero, so specialization starts over and
     * the cached path is allowed again; the children from preparation stay until a path replaces
     * them.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
            return;
        }
        stateBits = 0;
        excludeState = 0;
    }

    public static LLVMResolveForeignClassChainNode create() {
        return new LLVMResolveForeignClassChainNodeGen();
    }

    public static LLVMResolveForeignClassChainNode getUncached() {
        return UNCACHED;
    }

    @SuppressWarnings("unchecked")
    @GeneratedBy(LLVMResolveForeignClassChainNode.class)
    private static final class ClassResolvingCachedData extends Node {

        @Child ClassResolvingCachedData next;
        @CompilationFinal String cachedIdent;
        @CompilationFinal LLVMInteropType.Clazz cachedClazz;
        @Child LLVMForeignVirtualSuperElemPtrNode virtualSuperElemPtrNode;
        @Child LLVMForeignDirectSuperElemPtrNode directSuperElemPtrNode;
        @CompilationFinal Pair<long[], LLVMInteropType.Struct> offsetPair;
        /**
         * dimensions = 0 makes only the array reference constant for compilation, not its
         * elements.
         */
        @CompilationFinal(dimensions = 0) long[] offsetInformation;

        ClassResolvingCachedData(ClassResolvingCachedData next__) {
            this.next = next__;
        }

        /**
         * Entries report NONE, so they add nothing to cost reporting.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes insert so the outer node can adopt an entry's helpers under that entry.
            return super.insert(node);
        }

    }

    @GeneratedBy(LLVMResolveForeignClassChainNode.class)
    private static final class Uncached extends LLVMResolveForeignClassChainNode {

        @Override
        @TruffleBoundary
        public LLVMPointer execute(LLVMPointer receiver, String ident, LLVMInteropType type) throws UnknownIdentifierException {
            if (type instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz castType = ((LLVMInteropType.Clazz) type);
                // Class types always take the general path here, using the helpers' uncached
                // forms, because there is no cache.
                return doClazzResolving(receiver, ident, castType, LLVMForeignVirtualSuperElemPtrNodeGen.getUncached(), LLVMForeignDirectSuperElemPtrNodeGen.getUncached());
            }
            if (!isClazzType(type)) {
                return doNothing(receiver, ident, type);
            }
            // Reached only for a type that isClazzType accepts but that is not a Clazz instance.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, ident, type);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
