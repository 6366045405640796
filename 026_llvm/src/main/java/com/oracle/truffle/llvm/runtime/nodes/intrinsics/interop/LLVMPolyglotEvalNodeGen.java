/*
 * Evaluates two child expressions and passes their values to doEval, together with helper nodes
 * kept in one EvalData child: two string readers, a foreign-to-LLVM converter and a branch
 * profile. The helper node is built under the node lock, fenced and then published, so the fast
 * path only checks a state bit and a null reference. GetSourceStringNodeGen turns an id and code
 * pair into a CallTarget. It caches up to two pairs while a single-context assumption holds, and
 * otherwise excludes the cache and uses the uncached path. GetSourceFileNodeGen always calls the
 * uncached path.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotEval.class)
public final class LLVMPolyglotEvalNodeGen extends LLVMPolyglotEval implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child0_;
    @Child private LLVMExpressionNode child1_;
    /**
     * Bit 0 marks AOT preparation; bit 1 enables doEval.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Holds the helper children. It is set by executeAndSpecialize or prepareForAOT and read
     * without the lock by executeGeneric.
     */
    @Child private EvalData evalCache;

    private LLVMPolyglotEvalNodeGen(LLVMPolyglotEval.GetSourceNode getSource, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        super(getSource);
        this.child0_ = child0;
        this.child1_ = child1;
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state = stateBits;
        Object child0Value_ = this.child0_.executeGeneric(frame);
        Object child1Value_ = this.child1_.executeGeneric(frame);
        // After AOT preparation, the first interpreted call resets and respecializes; both child
        // values are already computed and are reused, not evaluated again.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(child0Value_, child1Value_);
        }
        if ((state & 0b10) != 0 /* is-active doEval */) {
            EvalData evalCache = this.evalCache;
            // If the bit is set but no helper node is present, execution falls through to
            // specialization below.
            if (evalCache != null) {
                return this.doEval(child0Value_, child1Value_, evalCache.readId, evalCache.readSrc, evalCache.toLLVM, evalCache.exception);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Builds a fresh EvalData under the lock, fills every field before publishing it and enables
     * doEval; doEval itself runs after the lock is released.
     */
    private Object executeAndSpecialize(Object child0Value_, Object child1Value_) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((stateBits & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
            }
            int state = stateBits;
            // A new helper node is inserted each time this runs, replacing any previous one,
            // including an AOT-prepared one.
            EvalData evalCache = super.insert(new EvalData());
            evalCache.readId = evalCache.insertAccessor(createReadString());
            evalCache.readSrc = evalCache.insertAccessor(createReadString());
            evalCache.toLLVM = evalCache.insertAccessor(createForeignToLLVM());
            evalCache.exception = BranchProfile.create();
            // Orders the field stores before the store of evalCache, so a thread that reads a
            // non-null evalCache on the fast path also sees its children and profile.
            MemoryFence.storeStore();
            this.evalCache = evalCache;
            state |= 0b10 /* add-active doEval */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return this.doEval(child0Value_, child1Value_, evalCache.readId, evalCache.readSrc, evalCache.toLLVM, evalCache.exception);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // With a single case, the cost is UNINITIALIZED until doEval is enabled and MONOMORPHIC
        // afterwards.
        if ((state & 0b10) == 0 /* is-not-active doEval */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Presets the helper node and enables doEval for ahead-of-time compilation. The two string
        // readers are prepared recursively; the converter is not. Returns at once if already
        // prepared.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active aot-prepared */) {
            return;
        }
        EvalData evalData = super.insert(new EvalData());
        evalData.readId = evalData.insertAccessor(createReadString());
        evalData.readSrc = evalData.insertAccessor(createReadString());
        evalData.toLLVM = evalData.insertAccessor(createForeignToLLVM());
        evalData.exception = BranchProfile.create();
        // The profile starts disabled in the prepared state; resetAOT resets it when the
        // interpreter later respecializes.
        evalData.exception.disable();
        MemoryFence.storeStore();
        evalCache = evalData;
        // The readers are cast to GenerateAOT.Provider without a type check, so both must
        // implement it.
        assert NodeUtil.assertRecursion(evalData.readId, 1);
        ((GenerateAOT.Provider) evalData.readId).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(evalData.readSrc, 1);
        ((GenerateAOT.Provider) evalData.readSrc).prepareForAOT(language, root);
        state |= 0b10 /* add-active doEval */ | 0b1 /* add-active aot-prepared */;
        stateBits = state;
    }

    /**
     * Reached only from executeAndSpecialize, under the lock. It resets the prepared helper's
     * branch profile and clears all bits, leaving evalCache in place until executeAndSpecialize
     * replaces it.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
            return;
        }
        if ((state & 0b10) != 0 /* is-active doEval */) {
            evalCache.exception.reset();
        }
        stateBits = 0;
    }

    /**
     * getSource goes to the parent; child0 and child1 are evaluated in that order on each call.
     */
    public static LLVMPolyglotEval create(LLVMPolyglotEval.GetSourceNode getSource, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMPolyglotEvalNodeGen(getSource, child0, child1);
    }

    @GeneratedBy(LLVMPolyglotEval.class)
    private static final class EvalData extends Node {

        @Child LLVMReadStringNode readId;
        @Child LLVMReadStringNode readSrc;
        @Child ForeignToLLVM toLLVM;
        @CompilationFinal BranchProfile exception;

        EvalData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt children into this
            // container before publishing it.
            return super.insert(node);
        }

    }
    /**
     * Maps an id and code string pair to a CallTarget. While the single-context assumption holds,
     * up to two pairs are kept in a linked cache and compared by string equality. A third distinct
     * pair, or an invalid assumption, excludes caching and enables the uncached path, which then
     * serves every call.
     */
    @GeneratedBy(LLVMPolyglotEval.GetSourceStringNode.class)
    static final class GetSourceStringNodeGen extends LLVMPolyglotEval.GetSourceStringNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation, bit 1 enables the cache, and bit 2 enables the uncached
         * path.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 set means the cache case is excluded; only resetAOT clears it.
         */
        @CompilationFinal private volatile int excludeBits;
        /**
         * Head of the cache list; new entries are pushed at the front.
         */
        @CompilationFinal private CachedData cachedCache;

        private GetSourceStringNodeGen() {
        }

        /**
         * Walks the cache, which the loop unrolling can flatten because the list holds at most two
         * entries. An entry whose assumption has become invalid is unlinked and the call
         * respecializes. An entry equal in both id and code returns its stored CallTarget. Without
         * a hit, the uncached path answers if it is enabled; otherwise the node specializes.
         */
        @Override
        @ExplodeLoop
        CallTarget execute(String id, String code) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(id, code);
            }
            if ((state & 0b110) != 0 /* is-active doCached || uncached */) {
                if ((state & 0b10) != 0 /* is-active doCached */) {
                    CachedData s0_ = cachedCache;
                    while (s0_ != null) {
                        {
                            if (!Assumption.isValidAssumption(s0_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeCached(s0_);
                                return executeAndSpecialize(id, code);
                            }
                            {
                                if (id.equals(s0_.cachedId) && code.equals(s0_.cachedCode)) {
                                    return doCached(id, code, s0_.cachedId, s0_.cachedCode, s0_.callTarget);
                                }
                            }
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b100) != 0 /* is-active uncached */) {
                    return uncached(id, code);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(id, code);
        }

        /**
         * Under the lock, reuses a matching valid entry or adds a new one; otherwise it switches
         * the node to the uncached path.
         */
        private CallTarget executeAndSpecialize(String id, String code) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT();
                }
                int state = stateBits;
                {
                    int exclude = excludeBits;
                    // Caching is attempted only while it is not excluded.
                    if (exclude == 0) {
                        int count0_ = 0;
                        CachedData cached = this.cachedCache;
                        if ((state & 0b10) != 0 /* is-active doCached */) {
                            while (cached != null) {
                                // Counts every entry that does not match, so the count equals the
                                // list length when there is no hit; entries with an invalid
                                // assumption are skipped here, not removed.
                                if (!id.equals(cached.cachedId) || !code.equals(cached.cachedCode) || cached.assumption != null && !Assumption.isValidAssumption(cached.assumption)) {
                                    cached = cached.next;
                                    count0_++;
                                } else {
                                    break;
                                }
                            }
                        }
                        if (cached == null) {
                            Assumption singleContextAssumption = LLVMNode.singleContextAssumption();
                            if (Assumption.isValidAssumption(singleContextAssumption)) {
                                // Cache limit of two. Example: entries for (a, x) and (b, y) exist
                                // and (c, z) arrives. The walk counts 2, no entry is added, cached
                                // stays null, and the code below excludes caching.
                                if (count0_ < (2)) {
                                    cached = new CachedData(this.cachedCache);
                                    cached.assumption = singleContextAssumption;
                                    cached.cachedId = id;
                                    cached.cachedCode = code;
                                    // The CallTarget is computed once, through the uncached path,
                                    // when the entry is created, and every later hit reuses it.
                                    cached.callTarget = uncached(cached.cachedId, cached.cachedCode);
                                    // Entry fields are written before the entry becomes the list
                                    // head, so readers in execute, which do not take the lock,
                                    // never see a partly filled entry.
                                    MemoryFence.storeStore();
                                    this.cachedCache = cached;
                                    state |= 0b10 /* add-active doCached */;
                                    stateBits = state;
                                }
                            }
                        }
                        if (cached != null) {
                            lock.unlock();
                            hasLock = false;
                            return doCached(id, code, cached.cachedId, cached.cachedCode, cached.callTarget);
                        }
                    }
                }
                // Reached when caching is excluded or full, or when the single-context assumption
                // is invalid. The cache is dropped, caching is excluded, and only the uncached
                // path stays enabled.
                excludeBits = excludeBits | 0b1;
                this.cachedCache = null;
                state = state & 0xfffffffd /* remove-active doCached */;
                state |= 0b100 /* add-active uncached */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return uncached(id, code);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC when exactly one case is enabled and the cache holds at most one entry; two
         * cached entries count as POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-not-active doCached || uncached */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0 /* is-single-active doCached || uncached */) {
                if (cachedCache == null
                    || cachedCache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks the given entry by identity under the lock; an entry no longer in the list is
         * ignored. When the list ends up empty the cache case is disabled, so the next miss goes
         * through specialization again.
         */
        void removeCached(Object other) {
            Lock lock = getLock();
            lock.lock();
            try {
                CachedData current = cachedCache;
                CachedData previous = null;
                while (current != null) {
                    if (current == other) {
                        if (previous == null) {
                            cachedCache = current.next;
                        } else {
                            previous.next = current.next;
                        }
                        break;
                    }
                    previous = current;
                    current = current.next;
                }
                if (cachedCache == null) {
                    stateBits = stateBits & 0xfffffffd /* remove-active doCached */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * For ahead-of-time compilation the cache is skipped: caching is excluded, any entries are
         * dropped, and only the uncached path is enabled.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                return;
            }
            excludeBits |= 0b1;
            cachedCache = null;
            state = state & 0xfffffffd /* remove-active doCached */;
            state |= 0b100 /* add-active uncached */ | 0b1 /* add-active aot-prepared */;
            stateBits = state;
        }

        /**
         * Clears both state and exclusion, so after AOT preparation the first interpreted call may
         * build a cache again.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            stateBits = 0;
            excludeBits = 0;
        }

        public static LLVMPolyglotEval.GetSourceStringNode create() {
            return new LLVMPolyglotEvalNodeGen.GetSourceStringNodeGen();
        }

        /**
         * Singly linked cache entry. The id, code, target and assumption are written before
         * publication; next changes only when removeCached unlinks the entry after it.
         */
        @GeneratedBy(LLVMPolyglotEval.GetSourceStringNode.class)
        private static final class CachedData {

            @CompilationFinal CachedData next;
            @CompilationFinal String cachedId;
            @CompilationFinal String cachedCode;
            @CompilationFinal CallTarget callTarget;
            @CompilationFinal Assumption assumption;

            CachedData(CachedData next) {
                this.next = next;
            }
        }
    }
    /**
     * Has no state or cache: every call goes straight to the uncached path, so the cost is always
     * MONOMORPHIC.
     */
    @GeneratedBy(LLVMPolyglotEval.GetSourceFileNode.class)
    static final class GetSourceFileNodeGen extends LLVMPolyglotEval.GetSourceFileNode implements GenerateAOT.Provider {

        private GetSourceFileNodeGen() {
        }

        @Override
        CallTarget execute(String id, String code) {
            return uncached(id, code);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Nothing to preset; it only checks that the lock is held when the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMPolyglotEval.GetSourceFileNode create() {
            return new LLVMPolyglotEvalNodeGen.GetSourceFileNodeGen();
        }
    }
}
