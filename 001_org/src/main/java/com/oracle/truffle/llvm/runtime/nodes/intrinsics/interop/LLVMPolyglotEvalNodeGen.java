/*
 * Evaluates polyglot source from two child expressions. On its first interpreted run the node
 * builds a cache holding two string readers, a foreign-to-LLVM converter and a branch profile,
 * then hands these with both child values to doEval. A state bit field records which path is
 * active, and bit 0 marks state prepared ahead of time that the next interpreted call throws away
 * and rebuilds. The nested string source node maps an id and code pair to a CallTarget through a
 * short lock-free list, used only in a single context, and otherwise falls back to uncached
 * lookup. The nested file source node always looks up uncached.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bit 0 of stateBits marks ahead-of-time prepared state and bit 1 marks the doEval path with its
 * cache in evalCache.
 */
@GeneratedBy(LLVMPolyglotEval.class)
public final class LLVMPolyglotEvalNodeGen extends LLVMPolyglotEval implements GenerateAOT.Provider {

    /**
     * Holds the cached helper nodes for doEval so they are created and adopted once per node, not
     * on each call.
     */
    @SuppressWarnings("unused")
    @GeneratedBy(LLVMPolyglotEval.class)
    @DenyReplace
    private static final class EvalData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMReadStringNode readId;
        @Child LLVMReadStringNode readSrc;
        @Child ForeignToLLVM toLLVM;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        EvalData() {
        }

    }

    @Child private LLVMExpressionNode firstChild;
    @Child private LLVMExpressionNode secondChild;
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Published only after every field is set, so a non-null value is always fully initialized.
     */
    @Child private LLVMPolyglotEvalNodeGen.EvalData evalCache;

    private LLVMPolyglotEvalNodeGen(LLVMPolyglotEval.GetSourceNode getSource, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        super(getSource);
        this.firstChild = child0;
        this.secondChild = child1;
    }

    /**
     * Both children run on every call before any state check, so their side effects happen
     * whichever path is then taken.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // State is read once into a local so the checks below all see the same value.
        int state_0 = stateBits;
        Object firstValue_ = firstChild.executeGeneric(frameValue);
        Object secondValue_ = secondChild.executeGeneric(frameValue);
        // Only in the interpreter does bit 0 force respecialization. Compiled code built from
        // prepared state has bit 1 set too and keeps using the prepared cache.
        if (CompilerDirectives.inInterpreter()) {
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object) */) {
                return executeAndSpecialize(firstValue_, secondValue_);
            }
        }
        /* Specialization 'doEval(Object, Object, LLVMReadStringNode, LLVMReadStringNode, ForeignToLLVM, BranchProfile)' contains cached state. */
        if ((state_0 & 0b10) != 0 /* is-active doEval(Object, Object, LLVMReadStringNode, LLVMReadStringNode, ForeignToLLVM, BranchProfile) */) {
            EvalData s1_ = evalCache;
            // The null check covers resetAOT having cleared the cache while bit 1 was still seen
            // as set.
            if (s1_ != null) {
                return doEval(firstValue_, secondValue_, s1_.readId, s1_.readSrc, s1_.toLLVM, s1_.exception);
            }
        }
        // The state is about to change, so any compiled code that assumed the old state is
        // invalidated before respecializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(firstValue_, secondValue_);
    }

    /**
     * Has only one specialization, so it always ends in doEval, after building a fresh cache if
     * one is needed.
     */
    private Object executeAndSpecialize(Object firstValue, Object secondValue) {
        int state_0 = stateBits;
        // Prepared state is dropped first, so the cache below is built from runtime use rather
        // than from ahead-of-time setup.
        if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
            resetAOT();
            state_0 = stateBits;
        }
        {
            BranchProfile exceptionProfile = BranchProfile.create();
            Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // insert adopts the new node into this tree before its own children are inserted under
            // it.
            EvalData s1_ = this.insert(new EvalData());
            s1_.readId = s1_.insert(createReadString());
            s1_.readSrc = s1_.insert(createReadString());
            s1_.toLLVM = s1_.insert(createForeignToLLVM());
            s1_.exception = exceptionProfile;
            // The fence orders the field writes above before the publishing write, so a thread
            // reading evalCache on the fast path never sees half-set fields.
            VarHandle.storeStoreFence();
            this.evalCache = s1_;
            state_0 = state_0 | 0b10 /* add-active doEval(Object, Object, LLVMReadStringNode, LLVMReadStringNode, ForeignToLLVM, BranchProfile) */;
            stateBits = state_0;
            // Uses the local cache and profile directly instead of rereading the shared field.
            return doEval(firstValue, secondValue, s1_.readId, s1_.readSrc, s1_.toLLVM, exceptionProfile);
        }
    }

    /**
     * Sets bits 1 and 0 together, so compiled code takes doEval while the interpreter rebuilds on
     * first use. Calling it again once bit 0 is set does nothing.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
            return;
        }
        {
            EvalData s1_ = this.insert(new EvalData());
            s1_.readId = s1_.insert(createReadString());
            s1_.readSrc = s1_.insert(createReadString());
            s1_.toLLVM = s1_.insert(createForeignToLLVM());
            BranchProfile exceptionProfile = BranchProfile.create();
            Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.exception = exceptionProfile;
            // The profile is disabled for the prepared cache, so it does not gather branch data on
            // the ahead-of-time path.
            s1_.exception.disable();
            VarHandle.storeStoreFence();
            this.evalCache = s1_;
            assert NodeUtil.assertRecursion(s1_.readId, 1);
            ((GenerateAOT.Provider) s1_.readId).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.readSrc, 1);
            ((GenerateAOT.Provider) s1_.readSrc).prepareForAOT(language, root);
            stateBits = stateBits | 0b10 /* add-active doEval(Object, Object, LLVMReadStringNode, LLVMReadStringNode, ForeignToLLVM, BranchProfile) */;
            int state_0 = stateBits;
            state_0 = state_0 | 0b1 /* add-active executeAndSpecialize(Object, Object) */;
            stateBits = state_0;
            return;
        }
    }

    /**
     * Does nothing unless bit 0 is set. Otherwise it clears every bit and the cache, so
     * executeAndSpecialize starts from an empty state.
     */
    private void resetAOT() {
        if ((stateBits & 0b1) == 0 /* is-not-active executeAndSpecialize(Object, Object) */) {
            return;
        }
        stateBits = 0;
        evalCache = null;
    }

    @NeverDefault
    public static LLVMPolyglotEval create(LLVMPolyglotEval.GetSourceNode getSource, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMPolyglotEvalNodeGen(getSource, child0, child1);
    }

    /**
     * Bit 0 of stateBits marks prepared state, bit 1 the cached list and bit 2 the uncached
     * fallback. Once bit 2 is set the list is never used again.
     */
    @GeneratedBy(LLVMPolyglotEval.GetSourceStringNode.class)
    static final class GetSourceStringNodeGen extends LLVMPolyglotEval.GetSourceStringNode implements GenerateAOT.Provider {

        /**
         * Gives atomic volatile get and compareAndSet access to cachedCache, so new entries can be
         * added without a lock.
         */
        static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedCache", CachedData.class);

        /**
         * One immutable link of the cache list. New entries are put in front and point at the old
         * head through next.
         */
        @SuppressWarnings("unused")
        @GeneratedBy(LLVMPolyglotEval.GetSourceStringNode.class)
        @DenyReplace
        private static final class CachedData implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal final CachedData next;
            @CompilerDirectives.CompilationFinal String cachedId;
            @CompilerDirectives.CompilationFinal String cachedCode;
            @CompilerDirectives.CompilationFinal CallTarget callTarget;

            CachedData(CachedData next0) {
                this.next = next0;
            }

        }

        @CompilerDirectives.CompilationFinal private int stateBits;
        @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private GetSourceStringNodeGen.CachedData cachedCache;

        private GetSourceStringNodeGen() {
        }

        @Override
        @ExplodeLoop
        CallTarget execute(String id, String code) {
            int state_0 = stateBits;
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(String, String) */) {
                    return executeAndSpecialize(id, code);
                }
            }
            /* Specialization 'doCached(String, String, String, String, CallTarget)' contains cached state. */
            if ((state_0 & 0b110) != 0 /* is-active doCached(String, String, String, String, CallTarget) || uncached(String, String) */) {
                if ((state_0 & 0b10) != 0 /* is-active doCached(String, String, String, String, CallTarget) */) {
                    GetSourceStringNodeGen.CachedData cache = this.cachedCache;
                    // The list holds at most two entries, which keeps this exploded loop small
                    // when compiled.
                    while (cache != null) {
                        // Both strings must match by equals. The same code under another id is a
                        // separate entry.
                        if (id.equals(cache.cachedId) && code.equals(cache.cachedCode)) {
                            assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                            return doCached(id, code, cache.cachedId, cache.cachedCode, cache.callTarget);
                        }
                        cache = cache.next;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active uncached(String, String) */) {
                    return uncached(id, code);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(id, code);
        }

        @SuppressWarnings("static-method")
        private CallTarget executeAndSpecialize(String id, String code) {
            int state_0 = stateBits;
            if ((state_0 & 0b1) != 0 /* is-active executeAndSpecialize(String, String) */) {
                resetAOT();
                state_0 = stateBits;
            }
            // If uncached is already active, no list lookup or insert is tried.
            if ((state_0 & 0b100) == 0 /* is-not-active uncached(String, String) */) {
                while (true) {
                    int count0_ = 0;
                    // A volatile read of the head, which is also the expected value for the
                    // compareAndSet below.
                    GetSourceStringNodeGen.CachedData cache__ = CACHED_CACHE_UPDATER.getVolatile(this);
                    GetSourceStringNodeGen.CachedData prev__ = cache__;
                    while (cache__ != null) {
                        if (!id.equals(cache__.cachedId) || !code.equals(cache__.cachedCode)) {
                            // On a miss that walks the whole list, count0_ ends equal to the list
                            // length.
                            count0_++;
                            cache__ = cache__.next;
                        } else {
                            assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                            break;
                        }
                    }
                    if (cache__ == null) {
                        {
                            boolean singleContext = LLVMLanguage.isSingleContext(this);
                            // Example: with no entries count0_ is 0 and an entry is added; with
                            // one entry it is 1 and another is added; with two it is 2, nothing is
                            // added and the call falls through to uncached. In more than one
                            // context no entry is ever added.
                            if (singleContext && count0_ < 2) {
                                cache__ = new GetSourceStringNodeGen.CachedData(prev__);
                                cache__.cachedId = id;
                                cache__.cachedCode = code;
                                // The CallTarget is looked up once, uncached, when the entry is
                                // made, and is reused by every later hit on it.
                                cache__.callTarget = uncached(cache__.cachedId, cache__.cachedCode);
                                // If another thread changed the head meanwhile, the loop starts
                                // over and walks the new list, which may now contain that thread's
                                // matching entry.
                                if (!CACHED_CACHE_UPDATER.compareAndSet(this, prev__, cache__)) {
                                    continue;
                                } else {
                                    state_0 = state_0 | 0b10 /* add-active doCached(String, String, String, String, CallTarget) */;
                                    stateBits = state_0;
                                }
                            }
                        }
                    }
                    if (cache__ != null) {
                        return doCached(id, code, cache__.cachedId, cache__.cachedCode, cache__.callTarget);
                    }
                    // Reached when the list is full or the context is shared, leading to the
                    // uncached switch below.
                    break;
                }
            }
            // The list is dropped and bit 1 cleared, so the fast path no longer walks stale
            // entries.
            cachedCache = null;
            state_0 = state_0 & 0xfffffffd /* remove-active doCached(String, String, String, String, CallTarget) */;
            state_0 = state_0 | 0b100 /* add-active uncached(String, String) */;
            stateBits = state_0;
            return uncached(id, code);
        }

        /**
         * Prepared state goes straight to uncached with an empty list, as no runtime id or code
         * strings are known yet.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active executeAndSpecialize(String, String) */) {
                return;
            }
            {
                cachedCache = null;
                stateBits = stateBits & 0xfffffffd /* remove-active doCached(String, String, String, String, CallTarget) */;
                stateBits = stateBits | 0b100 /* add-active uncached(String, String) */;
                int state_0 = stateBits;
                state_0 = state_0 | 0b1 /* add-active executeAndSpecialize(String, String) */;
                stateBits = state_0;
                return;
            }
        }

        /**
         * Clears only the bits. While bit 0 is set the list stays empty, because prepareForAOT
         * dropped it and every interpreted call resets here before adding any entry.
         */
        private void resetAOT() {
            if ((stateBits & 0b1) == 0 /* is-not-active executeAndSpecialize(String, String) */) {
                return;
            }
            stateBits = 0;
        }

        @SuppressWarnings("unused")
        @NeverDefault
        public static LLVMPolyglotEval.GetSourceStringNode create() {
            return new GetSourceStringNodeGen();
        }

    }

    /**
     * Keeps no state or cache: each call goes to uncached lookup, and ahead-of-time preparation
     * only checks that the lock is held.
     */
    @GeneratedBy(LLVMPolyglotEval.GetSourceFileNode.class)
    static final class GetSourceFileNodeGen extends LLVMPolyglotEval.GetSourceFileNode implements GenerateAOT.Provider {

        private GetSourceFileNodeGen() {
        }

        @SuppressWarnings("static-method")
        @Override
        CallTarget execute(String id, String code) {
            return uncached(id, code);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            return;
        }

        @SuppressWarnings("unused")
        @NeverDefault
        public static LLVMPolyglotEval.GetSourceFileNode create() {
            return new GetSourceFileNodeGen();
        }

    }

}
