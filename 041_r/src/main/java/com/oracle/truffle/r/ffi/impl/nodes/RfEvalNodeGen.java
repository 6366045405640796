/*
 * Evaluates an R value against an environment argument by choosing a handler from the value's
 * runtime type: promise, expression, language call, symbol, non-language pairlist, or anything
 * else. Each node keeps an int bit set, executionState, that records which handlers it has
 * installed. The execute method tests only the installed handlers, in a fixed order. On a miss it
 * deoptimizes and calls executeAndSpecialize, which holds the node lock, installs the first
 * handler that fits, sets its bit and runs it. The nested CachedCallInfoEvalNodeGen works the same
 * way for calls described by a CallInfo, and its excludeState lets a slow path permanently replace
 * the cached fast-path entries.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.nodes.function.opt.eval.AbstractCallInfoEvalNode;
import com.oracle.truffle.r.nodes.function.opt.eval.ArgValueSupplierNode;
import com.oracle.truffle.r.nodes.function.opt.eval.ArgValueSupplierNodeGen;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfo;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfo.CachedCallInfo;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoEvalRootNode.FastPathDirectCallerNode;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoEvalRootNode.SlowPathDirectCallerNode;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoNode;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoNodeGen;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RfEvalNode.class)
public final class RfEvalNodeGen extends RfEvalNode {

    /**
     * Shared by the pairlist handler and by all three eval-path data nodes, each of which creates
     * a dispatched RPairListLibrary from it with a limit of 1.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);
    /**
     * Bits: 0b1 promise with RNull, 0b10 promise with REnvironment, 0b100 expression, 0b1000
     * language pairlist, 0b10000 symbol, 0b100000 non-language pairlist, 0b1000000 fallback. Bits
     * are only written under the node lock and are only ever added in this class, never cleared.
     */
    @CompilationFinal private volatile int executionState;
    /**
     * Resolved on first need under the lock and assigned before the bit that uses it is published,
     * so executeObject can read it without a null check.
     */
    @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
    @CompilationFinal private ConditionProfile handlePromiseIsEvaluatedProfile;
    /**
     * Stays null until the language handler is installed, which is why executeObject checks it for
     * null alongside the bit.
     */
    @Child private HandleLanguageData handleLanguageCache;
    @CompilationFinal private ValueProfile handleSymbolAccessProfile;
    /**
     * Stays null until the non-language pairlist handler is installed; the same null check applies
     * as for handleLanguageCache.
     */
    @Child private HandlePairListData handlePairListCache;

    /**
     * Instances are obtained only through create().
     */
    private RfEvalNodeGen() {
    }

    @Override
    public Object executeObject(Object arg0Value, Object arg1Value) {
        // The state is read once into a local, so a single call tests one consistent set of bits
        // even if another thread specializes concurrently.
        int state = executionState;
        // Both promise handlers need an RPromise first argument, so one test of the mask 0b11 and
        // one instanceof check cover both of them.
        if ((state & 0b11) != 0 /* is-active handlePromise(RPromise, RNull, ContextReference<RContext>) || handlePromise(RPromise, REnvironment, ConditionProfile) */ && arg0Value instanceof RPromise) {
            RPromise arg0Value_ = (RPromise) arg0Value;
            if ((state & 0b1) != 0 /* is-active handlePromise(RPromise, RNull, ContextReference<RContext>) */ && arg1Value instanceof RNull) {
                RNull arg1Value_ = (RNull) arg1Value;
                ContextReference<RContext> ctxRef__;
                ctxRef__ = this.truffleRLanguageContextReference;
                return handlePromise(arg0Value_, arg1Value_, ctxRef__);
            }
            if ((state & 0b10) != 0 /* is-active handlePromise(RPromise, REnvironment, ConditionProfile) */ && arg1Value instanceof REnvironment) {
                REnvironment arg1Value_ = (REnvironment) arg1Value;
                return handlePromise(arg0Value_, arg1Value_, this.handlePromiseIsEvaluatedProfile);
            }
        }
        // The mask 0b1111100 covers bits 2 through 6, so this whole group is skipped when only
        // promise handlers are installed.
        if ((state & 0b1111100) != 0 /* is-active handleExpression(RExpression, Object, ContextReference<RContext>) || handleLanguage(RPairList, Object, BranchProfile, BranchProfile, CallInfoNode, ContextReference<RContext>) || handleSymbol(RSymbol, Object, ValueProfile, ContextReference<RContext>) || handlePairList(RPairList, Object, ConditionProfile, ConditionProfile, RPairListLibrary, ContextReference<RContext>) || fallback */) {
            if ((state & 0b100) != 0 /* is-active handleExpression(RExpression, Object, ContextReference<RContext>) */ && arg0Value instanceof RExpression) {
                RExpression arg0Value_ = (RExpression) arg0Value;
                ContextReference<RContext> ctxRef__;
                ctxRef__ = this.truffleRLanguageContextReference;
                return handleExpression(arg0Value_, arg1Value, ctxRef__);
            }
            // RPairList is split between two handlers by isLanguage(): a call object goes here and
            // any other pairlist goes to the handlePairList branch below.
            if ((state & 0b1000) != 0 /* is-active handleLanguage(RPairList, Object, BranchProfile, BranchProfile, CallInfoNode, ContextReference<RContext>) */ && arg0Value instanceof RPairList) {
                RPairList arg0Value_ = (RPairList) arg0Value;
                HandleLanguageData s3_ = this.handleLanguageCache;
                if (s3_ != null && arg0Value_.isLanguage()) {
                    ContextReference<RContext> ctxRef__;
                    ctxRef__ = this.truffleRLanguageContextReference;
                    return handleLanguage(arg0Value_, arg1Value, s3_.noDowncallFrameFunProfile, s3_.nullFunProfile, s3_.cachedCallInfoNode, ctxRef__);
                }
            }
            if ((state & 0b10000) != 0 /* is-active handleSymbol(RSymbol, Object, ValueProfile, ContextReference<RContext>) */ && arg0Value instanceof RSymbol) {
                RSymbol arg0Value_ = (RSymbol) arg0Value;
                ContextReference<RContext> ctxRef__;
                ctxRef__ = this.truffleRLanguageContextReference;
                return handleSymbol(arg0Value_, arg1Value, this.handleSymbolAccessProfile, ctxRef__);
            }
            if ((state & 0b100000) != 0 /* is-active handlePairList(RPairList, Object, ConditionProfile, ConditionProfile, RPairListLibrary, ContextReference<RContext>) */ && arg0Value instanceof RPairList) {
                RPairList arg0Value_ = (RPairList) arg0Value;
                HandlePairListData s6_ = this.handlePairListCache;
                if (s6_ != null && !arg0Value_.isLanguage()) {
                    ContextReference<RContext> ctxRef__;
                    ctxRef__ = this.truffleRLanguageContextReference;
                    return handlePairList(arg0Value_, arg1Value, s6_.isPromiseProfile, s6_.noArgsProfile, s6_.plLib, ctxRef__);
                }
            }
            // The fallback is used only if fallbackGuard confirms that no handler that is not yet
            // installed would claim these arguments; otherwise the call falls through and
            // specializes.
            if ((state & 0b1000000) != 0 /* is-active fallback */ && fallbackGuard(state, arg0Value, arg1Value)) {
                return handleOthers(arg0Value, arg1Value);
            }
        }
        // No installed handler accepted the arguments, so compiled code is invalidated before a
        // new handler is added and the call is run in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Tries the handlers in the same order as executeObject and installs the first whose type and
     * guard fit. For example, a first call with an RSymbol and an REnvironment is not a promise,
     * expression or pairlist, so it creates the class profile, resolves the context reference and
     * sets state to 0b10000. The lock is released before the handler runs, so the handler never
     * runs with the lock held. hasLock lets the finally block unlock only if an exception came
     * before the explicit unlock.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State is reread under the lock, so bits set by another thread between the fast-path miss
        // and lock acquisition are kept when new bits are ORed in.
        int state = executionState;
        try {
            // A promise whose second argument is neither RNull nor REnvironment falls through to
            // the later checks and ends in handleOthers.
            if (arg0Value instanceof RPromise) {
                RPromise arg0Value_ = (RPromise) arg0Value;
                ContextReference<RContext> ctxRef__ = null;
                if (arg1Value instanceof RNull) {
                    RNull arg1Value_ = (RNull) arg1Value;
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    // Publishing the bit after the context reference is stored means a reader of
                    // the volatile state that sees the bit also sees the reference.
                    this.executionState = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return handlePromise(arg0Value_, arg1Value_, ctxRef__);
                }
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    // The profile is assigned before bit 0b10 is published, because executeObject
                    // passes this field without a null check.
                    this.handlePromiseIsEvaluatedProfile = ConditionProfile.createBinaryProfile();
                    this.executionState = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return handlePromise(arg0Value_, arg1Value_, this.handlePromiseIsEvaluatedProfile);
                }
            }
            {
                ContextReference<RContext> ctxRef__ = null;
                if (arg0Value instanceof RExpression) {
                    RExpression arg0Value_ = (RExpression) arg0Value;
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    this.executionState = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return handleExpression(arg0Value_, arg1Value, ctxRef__);
                }
            }
            {
                ContextReference<RContext> ctxRef__1 = null;
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    if (arg0Value_.isLanguage()) {
                        // insert adopts the data node under this node before its fields are
                        // filled, and insertAccessor then adopts the CallInfoNode under the data
                        // node.
                        HandleLanguageData s3_ = super.insert(new HandleLanguageData());
                        s3_.noDowncallFrameFunProfile = BranchProfile.create();
                        s3_.nullFunProfile = BranchProfile.create();
                        s3_.cachedCallInfoNode = s3_.insertAccessor(CallInfoNodeGen.create());
                        {
                            ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference;
                            if (truffleRLanguageContextReference__1 == null) {
                                this.truffleRLanguageContextReference = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef__1 = truffleRLanguageContextReference__1;
                        }
                        // The cache is stored before the bit is set, matching the null check in
                        // executeObject.
                        this.handleLanguageCache = s3_;
                        this.executionState = state = state | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return handleLanguage(arg0Value_, arg1Value, s3_.noDowncallFrameFunProfile, s3_.nullFunProfile, s3_.cachedCallInfoNode, ctxRef__1);
                    }
                }
            }
            {
                ContextReference<RContext> ctxRef__2 = null;
                if (arg0Value instanceof RSymbol) {
                    RSymbol arg0Value_ = (RSymbol) arg0Value;
                    // A class profile lets the symbol handler observe the concrete class of the
                    // accessed value.
                    this.handleSymbolAccessProfile = ValueProfile.createClassProfile();
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__2 = this.truffleRLanguageContextReference;
                        if (truffleRLanguageContextReference__2 == null) {
                            this.truffleRLanguageContextReference = truffleRLanguageContextReference__2 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__2 = truffleRLanguageContextReference__2;
                    }
                    this.executionState = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return handleSymbol(arg0Value_, arg1Value, this.handleSymbolAccessProfile, ctxRef__2);
                }
            }
            {
                ContextReference<RContext> ctxRef__3 = null;
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    if (!arg0Value_.isLanguage()) {
                        // This is reached only for pairlists where isLanguage() is false, because
                        // language pairlists have already returned above.
                        HandlePairListData s6_ = super.insert(new HandlePairListData());
                        s6_.isPromiseProfile = ConditionProfile.createBinaryProfile();
                        s6_.noArgsProfile = ConditionProfile.createBinaryProfile();
                        s6_.plLib = s6_.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                        {
                            ContextReference<RContext> truffleRLanguageContextReference__3 = this.truffleRLanguageContextReference;
                            if (truffleRLanguageContextReference__3 == null) {
                                this.truffleRLanguageContextReference = truffleRLanguageContextReference__3 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef__3 = truffleRLanguageContextReference__3;
                        }
                        this.handlePairListCache = s6_;
                        this.executionState = state = state | 0b100000;
                        lock.unlock();
                        hasLock = false;
                        return handlePairList(arg0Value_, arg1Value, s6_.isPromiseProfile, s6_.noArgsProfile, s6_.plLib, ctxRef__3);
                    }
                }
            }
            // No typed handler matched, for example a vector value, so the fallback bit is set and
            // handleOthers takes the arguments as they are.
            this.executionState = state = state | 0b1000000;
            lock.unlock();
            hasLock = false;
            return handleOthers(arg0Value, arg1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = executionState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @SuppressWarnings("all")
    private static boolean fallbackGuard(int state, Object arg0Value, Object arg1Value) {
        if (arg0Value instanceof RPromise) {
            if ((state & 0b1) == 0 /* is-not-active handlePromise(RPromise, RNull, ContextReference<RContext>) */ && arg1Value instanceof RNull) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active handlePromise(RPromise, REnvironment, ConditionProfile) */ && arg1Value instanceof REnvironment) {
                return false;
            }
        }
        if ((state & 0b100) == 0 /* is-not-active handleExpression(RExpression, Object, ContextReference<RContext>) */ && arg0Value instanceof RExpression) {
            return false;
        }
        if (arg0Value instanceof RPairList) {
            RPairList arg0Value_ = (RPairList) arg0Value;
            if (arg0Value_.isLanguage()) {
                return false;
            }
        }
        if ((state & 0b10000) == 0 /* is-not-active handleSymbol(RSymbol, Object, ValueProfile, ContextReference<RContext>) */ && arg0Value instanceof RSymbol) {
            return false;
        }
        if (arg0Value instanceof RPairList) {
            RPairList arg0Value_ = (RPairList) arg0Value;
            if (!arg0Value_.isLanguage()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call returns a new node with no handlers installed.
     */
    public static RfEvalNode create() {
        return new RfEvalNodeGen();
    }

    @GeneratedBy(RfEvalNode.class)
    private static final class HandleLanguageData extends Node {

        @CompilationFinal BranchProfile noDowncallFrameFunProfile;
        @CompilationFinal BranchProfile nullFunProfile;
        @Child CallInfoNode cachedCallInfoNode;

        HandleLanguageData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        private <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }

    @GeneratedBy(RfEvalNode.class)
    private static final class HandlePairListData extends Node {

        @CompilationFinal ConditionProfile isPromiseProfile;
        @CompilationFinal ConditionProfile noArgsProfile;
        @Child RPairListLibrary plLib;

        HandlePairListData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        private <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }

    @GeneratedBy(RfEvalNode.CachedCallInfoEvalNode.class)
    static final class CachedCallInfoEvalNodeGen extends CachedCallInfoEvalNode {

        /**
         * Bits: 0b1 fast path, 0b10 slow path for argsLen <= 10, 0b100 slow path for any argsLen.
         * The fast-path bit is cleared once a slow path is installed.
         */
        @CompilationFinal private volatile int executionState;
        /**
         * Bit 0b1 marks the fast path as excluded. It is set when either slow path is installed
         * and is never cleared, so no fast-path entries are created afterward.
         */
        @CompilationFinal private volatile int excludeState;
        @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
        /**
         * Head of a singly linked list of fast-path entries, newest first. Each entry carries its
         * own profiles and child nodes.
         */
        @Child private EvalFastPathData evalFastPathCache;
        @Child private EvalSlowPath0Data evalSlowPath0Cache;
        @Child private EvalSlowPath1Data evalSlowPath1Cache;

        private CachedCallInfoEvalNodeGen() {
        }

        @ExplodeLoop
        @Override
        Object execute(Object arg0Value, CallInfo arg1Value, RPairList arg2Value) {
            int state = executionState;
            if (state != 0 /* is-not-possible-states */) {
                if ((state & 0b1) != 0 /* is-active evalFastPath */) {
                    for (EvalFastPathData s5_ = this.evalFastPathCache; s5_ != null; s5_ = s5_.next) {
                        if (s5_.cachedCallInfo.isCompatible(arg1Value, s5_.otherInfoClassProfile)) {
                            ContextReference<RContext> contextReference = this.truffleRLanguageContextReference;
                            RContext ctx = contextReference.get();
                            return evalFastPath(arg0Value, arg1Value, arg2Value, ctx, s5_.otherInfoClassProfile, s5_.downcallFrameClassProfile, s5_.cachedCallInfo, s5_.callNode, s5_.plLib, s5_.promiseHelper, s5_.argValSupplierNodes);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active evalSlowPath (argsLen <= 10) */) {
                    EvalSlowPath0Data s7_ = this.evalSlowPath0Cache;
                    // The argsLen <= 10 guard matches the fixed size of the generic supplier array
                    // that this path was built with.
                    if (s7_ != null && arg1Value.argsLen <= 10) {
                        ContextReference<RContext> contextReference = this.truffleRLanguageContextReference;
                        RContext ctx = contextReference.get();
                        return evalSlowPath(arg0Value, arg1Value, arg2Value, ctx, s7_.downcallFrameClassProfile, s7_.slowPathCallNode, s7_.plLib, s7_.promiseHelper, s7_.argValSupplierNodes);
                    }
                }
                // This path accepts any argsLen, so it is tested last.
                if ((state & 0b100) != 0 /* is-active evalSlowPath */) {
                    EvalSlowPath1Data s8_ = this.evalSlowPath1Cache;
                    if (s8_ != null) {
                        ContextReference<RContext> contextReference = this.truffleRLanguageContextReference;
                        RContext ctx = contextReference.get();
                        return evalSlowPath(arg0Value, arg1Value, arg2Value, ctx, s8_.downcallFrameClassProfile, s8_.slowPathCallNode, s8_.plLib, s8_.promiseHelper, s8_.argValSupplierNode);
                    }
                }
            }
            // No installed path accepted the CallInfo, so compiled code is invalidated and the
            // interpreter specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Records the old state, exclude bits and cache count so that the finally block can report
         * a polymorphic change. For example, if the limit from getCacheSize is 10 and 10 fast
         * entries exist, an eleventh incompatible CallInfo leaves count1_ at 10, so no entry is
         * added. With argsLen 3 this then installs the first slow path and drops all fast entries.
         */
        private Object executeAndSpecialize(Object arg0Value, CallInfo arg1Value, RPairList arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = executionState;
            int exclude = excludeState;
            int oldState = state;
            int oldExclude = exclude;
            // A zero state has no fast-path list, so counting is skipped.
            int oldCacheCount = state == 0 ? 0 : countCaches();
            try {
                RContext ctx = null;
                // The fast path is considered only while it has not been excluded by an earlier
                // slow-path installation.
                if (exclude == 0) {
                    int count1_ = 0;
                    EvalFastPathData s5_ = this.evalFastPathCache;
                    if ((state & 0b1) != 0 /* is-active */) {
                        while (s5_ != null) {
                            if (s5_.cachedCallInfo.isCompatible(arg1Value, s5_.otherInfoClassProfile)) {
                                {
                                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                                    if (truffleRLanguageContextReference__ == null) {
                                        this.truffleRLanguageContextReference = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    ctx = truffleRLanguageContextReference__.get();
                                }
                                break;
                            }
                            s5_ = s5_.next;
                            count1_++;
                        }
                    }
                    // A null s5_ means the walk found no compatible entry, or the fast path was
                    // not yet active.
                    if (s5_ == null /* is-default */) {
                        // The same fresh class profile is used for the compatibility test and, if
                        // an entry is created, stored in that entry.
                        ValueProfile otherInfoProfile = ValueProfile.createClassProfile();
                        CachedCallInfo cachedInfo = arg1Value.getCachedCallInfo();
                        // A new entry requires that the CallInfo's own cached form accepts it and
                        // that the number of entries walked is below the cache limit; otherwise
                        // control moves on to the slow paths.
                        if (cachedInfo.isCompatible(arg1Value, otherInfoProfile) && count1_ < (DSLConfig.getCacheSize(10))) {
                            // The new entry links to the current head and becomes the new head,
                            // and insert adopts it under this node.
                            s5_ = super.insert(new EvalFastPathData(evalFastPathCache));
                            {
                                ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                                if (truffleRLanguageContextReference__ == null) {
                                    this.truffleRLanguageContextReference = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                ctx = truffleRLanguageContextReference__.get();
                            }
                            s5_.otherInfoClassProfile = otherInfoProfile;
                            s5_.downcallFrameClassProfile = ValueProfile.createClassProfile();
                            s5_.cachedCallInfo = cachedInfo;
                            s5_.callNode = s5_.insertAccessor((new FastPathDirectCallerNode()));
                            s5_.plLib = s5_.insertAccessor((RfEvalNodeGen.R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                            s5_.promiseHelper = s5_.insertAccessor((new PromiseHelperNode()));
                            // The supplier array is sized to this call's argsLen, which is part of
                            // what this entry's cached CallInfo was built for.
                            s5_.argValSupplierNodes = s5_.insertAccessor((AbstractCallInfoEvalNode.createArgValueSupplierNodes(arg1Value.argsLen, true)));
                            // The list head is stored before the state bit is published, so
                            // execute never sees the bit set on a list without the new entry.
                            this.evalFastPathCache = s5_;
                            this.executionState = state = state | 0b1;
                        }
                    }
                    // At this point s5_ is either a matching existing entry or the entry just
                    // created.
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return evalFastPath(arg0Value, arg1Value, arg2Value, ctx, s5_.otherInfoClassProfile, s5_.downcallFrameClassProfile, s5_.cachedCallInfo, s5_.callNode, s5_.plLib, s5_.promiseHelper, s5_.argValSupplierNodes);
                    }
                }
                RContext ctx1 = null;
                if (arg1Value.argsLen <= 10) {
                    EvalSlowPath0Data s7_ = super.insert(new EvalSlowPath0Data());
                    {
                        ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference;
                        if (truffleRLanguageContextReference__1 == null) {
                            this.truffleRLanguageContextReference = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctx1 = truffleRLanguageContextReference__1.get();
                    }
                    s7_.downcallFrameClassProfile = ValueProfile.createClassProfile();
                    s7_.slowPathCallNode = s7_.insertAccessor((new SlowPathDirectCallerNode()));
                    s7_.plLib = s7_.insertAccessor((RfEvalNodeGen.R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    s7_.promiseHelper = s7_.insertAccessor((new PromiseHelperNode()));
                    // The array always has 10 suppliers whatever argsLen is, which is why this
                    // path is guarded by argsLen <= 10.
                    s7_.argValSupplierNodes = s7_.insertAccessor((AbstractCallInfoEvalNode.createGenericArgValueSupplierNodes(10)));
                    this.evalSlowPath0Cache = s7_;
                    // The fast path is excluded and its list dropped, and 0xfffffffe clears bit
                    // 0b1. Later calls therefore always take a slow path, and executeAndSpecialize
                    // skips the fast-path block.
                    exclude = exclude | 0b1;
                    this.evalFastPathCache = null;
                    state = state & 0xfffffffe;
                    this.excludeState = exclude;
                    this.executionState = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return evalSlowPath(arg0Value, arg1Value, arg2Value, ctx1, s7_.downcallFrameClassProfile, s7_.slowPathCallNode, s7_.plLib, s7_.promiseHelper, s7_.argValSupplierNodes);
                }
                RContext ctx2 = null;
                // Reached only when argsLen is greater than 10, for example 12, where the fixed
                // 10-element array would be too small.
                EvalSlowPath1Data s8_ = super.insert(new EvalSlowPath1Data());
                {
                    ContextReference<RContext> truffleRLanguageContextReference__2 = this.truffleRLanguageContextReference;
                    if (truffleRLanguageContextReference__2 == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference__2 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx2 = truffleRLanguageContextReference__2.get();
                }
                s8_.downcallFrameClassProfile = ValueProfile.createClassProfile();
                s8_.slowPathCallNode = s8_.insertAccessor((new SlowPathDirectCallerNode()));
                s8_.plLib = s8_.insertAccessor((RfEvalNodeGen.R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                s8_.promiseHelper = s8_.insertAccessor((new PromiseHelperNode()));
                // A single supplier node with the false flag replaces the per-argument array used
                // by the other paths.
                s8_.argValSupplierNode = s8_.insertAccessor((ArgValueSupplierNodeGen.create(false)));
                this.evalSlowPath1Cache = s8_;
                // The same exclusion as in the other slow path applies: the fast-path entries are
                // discarded and can never be recreated.
                exclude = exclude | 0b1;
                this.evalFastPathCache = null;
                state = state & 0xfffffffe;
                this.excludeState = exclude;
                this.executionState = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return evalSlowPath(arg0Value, arg1Value, arg2Value, ctx2, s8_.downcallFrameClassProfile, s8_.slowPathCallNode, s8_.plLib, s8_.promiseHelper, s8_.argValSupplierNode);
            } finally {
                // Only a node that had already specialized can report a change, so the very first
                // specialization is not reported.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports when the state bits or exclude bits changed, or when the fast-path list grew.
         * For example, old state 0b1 with 2 entries and a third entry added gives a count of 3,
         * which is greater than 2, so a report is made.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = executionState;
            int newExclude = excludeState;
            if ((oldState ^ newState) != 0 || ((oldExclude ^ newExclude) != 0 /* is-active */) || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Counts only fast-path entries; the two slow-path data nodes are single objects and are
         * not counted.
         */
        private int countCaches() {
            int cacheCount = 0;
            EvalFastPathData s5_ = this.evalFastPathCache;
            while (s5_ != null) {
                cacheCount++;
                s5_ = s5_.next;
            }
            return cacheCount;
        }

        @SuppressWarnings("all")
        @Override
        public NodeCost getCost() {
            int state = executionState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    EvalFastPathData s5_ = this.evalFastPathCache;
                    if (s5_ == null || s5_.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Each call returns a new node with no paths installed.
         */
        public static RfEvalNode.CachedCallInfoEvalNode create() {
            return new CachedCallInfoEvalNodeGen();
        }

        @GeneratedBy(RfEvalNode.CachedCallInfoEvalNode.class)
        private static final class EvalFastPathData extends Node {

            @Child EvalFastPathData next;
            @CompilationFinal ValueProfile otherInfoClassProfile;
            @CompilationFinal ValueProfile downcallFrameClassProfile;
            @CompilationFinal CachedCallInfo cachedCallInfo;
            @Child FastPathDirectCallerNode callNode;
            @Child RPairListLibrary plLib;
            @Child PromiseHelperNode promiseHelper;
            @Children ArgValueSupplierNode[] argValSupplierNodes;

            EvalFastPathData(EvalFastPathData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) super.insert(nodes);
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }

        @GeneratedBy(RfEvalNode.CachedCallInfoEvalNode.class)
        private static final class EvalSlowPath0Data extends Node {

            @CompilationFinal ValueProfile downcallFrameClassProfile;
            @Child SlowPathDirectCallerNode slowPathCallNode;
            @Child RPairListLibrary plLib;
            @Child PromiseHelperNode promiseHelper;
            @Children ArgValueSupplierNode[] argValSupplierNodes;

            EvalSlowPath0Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) super.insert(nodes);
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }

        @GeneratedBy(RfEvalNode.CachedCallInfoEvalNode.class)
        private static final class EvalSlowPath1Data extends Node {

            @CompilationFinal ValueProfile downcallFrameClassProfile;
            @Child SlowPathDirectCallerNode slowPathCallNode;
            @Child RPairListLibrary plLib;
            @Child PromiseHelperNode promiseHelper;
            @Child ArgValueSupplierNode argValSupplierNode;

            EvalSlowPath1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }

    }

}
