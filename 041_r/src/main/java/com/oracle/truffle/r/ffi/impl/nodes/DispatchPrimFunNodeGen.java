/*
 * Routes a call described by sv, fun, args and rho to DispatchPrimFunNode's dispatchCached or
 * dispatchGeneric, and accepts only an RFunction with an RPairList of arguments. The cached path
 * keeps a chain of up to three DispatchCachedData entries. Each entry pairs the R frame descriptor
 * that was current when it was made with its own call node, and a call reuses the first entry
 * whose descriptor matches the current one. When a fourth descriptor appears, the chain is dropped
 * and the cached case is excluded for good. From then on every call goes through dispatchGeneric
 * with one slow-path call node. executeObject only reads the state bits, while
 * executeAndSpecialize changes them under the node lock.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RRuntimeASTAccess.ExplicitFunctionCall;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RPairList;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DispatchPrimFunNode.class)
public final class DispatchPrimFunNodeGen extends DispatchPrimFunNode {

    /**
     * Shared instance returned by getUncached; it never caches and is never adopted into a tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the cached case active and 0b10 the generic case; zero means no call has
     * specialized the node yet.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Bit 0b1 is set once the cached case is given up, after which executeAndSpecialize never adds
     * chain entries again.
     */
    @CompilationFinal private volatile int excludedState;
    /**
     * Looked up lazily and always assigned before either state bit is published, so the fast path
     * can use it whenever state is non-zero.
     */
    @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

    /**
     * Head of the chain, newest entry first, since each new entry links to the previous head.
     */
    @Child private DispatchCachedData dispatchCached_cache;
    @Child private ExplicitFunctionCall dispatchGeneric_callNode_;

    private DispatchPrimFunNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object sv, Object fun, Object args, Object rho) {
        int state = specializationState;
        if ((state != 0) && (fun instanceof RFunction)) {
            RFunction fun1 = (RFunction) fun;
            if ((args instanceof RPairList)) {
                RPairList args1 = (RPairList) args;
                if ((state & 0b1) != 0) /* Is-active specializationClass == DispatchCachedData */ {
                    // Walks entries newest first and takes the first whose descriptor is identical
                    // (==) to the current one; if no entry matches, control falls to the generic
                    // bit and then to respecialization.
                    for (DispatchCachedData s1 = dispatchCached_cache; s1 != null; s1 = s1.next) {
                        if ((getCurrentRFrameDescriptor(truffleRLanguageContextReference_.get()) == s1.cachedFrameDesc)) {
                            return DispatchPrimFunNode.dispatchCached(sv, fun1, args1, rho, s1.callNode, truffleRLanguageContextReference_, s1.cachedFrameDesc);
                        }
                    }
                }
                if ((state & 0b10) != 0) /* Is-active specializationClass == DispatchGeneric */ {
                    return DispatchPrimFunNode.dispatchGeneric(sv, fun1, args1, rho, dispatchGeneric_callNode_, truffleRLanguageContextReference_);
                }
            }
        }
        // Compiled code built on the old state is invalidated before that state can change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(sv, fun, args, rho);
    }

    private Object executeAndSpecialize(Object sv, Object fun, Object args, Object rho) {
        // The lock serializes changes to the state and the chain. hasLock lets finally skip a
        // second unlock once the lock has been released ahead of the dispatch call, so the call
        // itself never runs while holding it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludedState;
            if (fun instanceof RFunction) {
                RFunction fun1 = (RFunction) fun;
                if (args instanceof RPairList) {
                    RPairList args1 = (RPairList) args;
                    {
                        DispatchCachedData s1_ = null;
                        TruffleLanguage.ContextReference<RContext> s3_ = null;
                        if (((exclude & 0b1)) == 0 /* is-not excludeDispatchCached(RFunction, RPairList) */) {
                            // Counts entries passed without a match. With entries for descriptors
                            // A, B and C and a current descriptor D, the walk ends at 3, which
                            // fails the limit below and leads to the generic case.
                            int dispatchCached_cacheMatches_ = 0;
                            s1_ = dispatchCached_cache;
                            if ((state & 0b1) != 0 /* Is-active specializationClass == DispatchCachedData */) {
                                while (s1_ != null) {
                                    if (truffleRLanguageContextReference_ == null) truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                    s3_ = truffleRLanguageContextReference_;
                                    if (((getCurrentRFrameDescriptor(s3_.get()) == s1_.cachedFrameDesc))) break;
                                    s1_ = s1_.next;
                                    dispatchCached_cacheMatches_++;
                                }
                            }
                            // Reached on an empty chain, on a miss over the whole chain, or when
                            // the cached bit is not yet set.
                            if (s1_ == null) {
                                if (truffleRLanguageContextReference_ == null) truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                s3_ = truffleRLanguageContextReference_;
                                FrameDescriptor cachedFrameDesc__ = getCurrentRFrameDescriptor(s3_.get());
                                if (((getCurrentRFrameDescriptor(s3_.get()) == cachedFrameDesc__)) && (dispatchCached_cacheMatches_ < (3))) {
                                    // insert adopts the entry as a child of this node, and the
                                    // entry in turn adopts its call node.
                                    s1_ = super.insert(new DispatchCachedData(dispatchCached_cache));
                                    ExplicitFunctionCall callNode__ = DispatchPrimFunNode.createFunctionCallNode();
                                    if (callNode__ instanceof Node) {
                                        s1_.insertAccessor((((Node) callNode__)));
                                    }
                                    s1_.callNode = callNode__;
                                    s1_.cachedFrameDesc = cachedFrameDesc__;
                                    dispatchCached_cache = s1_;
                                    state = state | 0b1 /* add-active specializationClass == DispatchCachedData */;
                                    specializationState = state;
                                }
                            }
                        }
                        // s1_ is null here only when the cached case is excluded or the
                        // three-entry limit was hit.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return DispatchPrimFunNode.dispatchCached(sv, fun1, args1, rho, s1_.callNode, s3_, s1_.cachedFrameDesc);
                        } else {
                            TruffleLanguage.ContextReference<RContext> s2_ = null;
                            {
                                ExplicitFunctionCall callNode__ = DispatchPrimFunNode.createSlowPathFunctionCallNode();
                                if (callNode__ instanceof Node) {
                                    super.insert((((Node) callNode__)));
                                }
                                this.dispatchGeneric_callNode_ = (callNode__);
                                if (truffleRLanguageContextReference_ == null) truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                s2_ = truffleRLanguageContextReference_;
                                // Marking the exclusion, clearing the chain and replacing bit 0b1
                                // with 0b10 leaves only the generic case active, so later calls of
                                // the accepted types stay on the fast path's generic branch.
                                excludedState = exclude | 0b1 /* add-exclude excludeDispatchCached(RFunction, RPairList) */;
                                exclude = exclude | 0b1;
                                dispatchCached_cache = null;
                                state = state & 0xfffffffe /* remove-active specializationClass == DispatchCachedData */;
                                state = state | 0b10 /* add-active specializationClass == DispatchGeneric */;
                                specializationState = state;
                            }
                            lock.unlock();
                            hasLock = false;
                            return DispatchPrimFunNode.dispatchGeneric(sv, fun1, args1, rho, this.dispatchGeneric_callNode_, s2_);
                        }
                    }
                }
            }
            // Any fun that is not an RFunction, or args that is not an RPairList, ends here while
            // still holding the lock, which finally releases.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {sv, fun, args, rho});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // The cost is UNINITIALIZED before the first specialization. One active bit with at most
        // one chain entry gives MONOMORPHIC, so generic alone (chain cleared) is MONOMORPHIC,
        // while cached with two entries is POLYMORPHIC.
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & (state - 0b1)) == 0 /* is-single-active */)) {
                DispatchCachedData n0 = this.dispatchCached_cache;
                if ((n0 == null || n0.next == null)) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @GeneratedBy(DispatchPrimFunNode.class)
    private static final class DispatchCachedData extends Node {

        @Child DispatchCachedData next;
        @Child ExplicitFunctionCall callNode;
        @CompilationFinal FrameDescriptor cachedFrameDesc;

        DispatchCachedData(DispatchCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T arg0) {
            return (T) super.insert(arg0);
        }

    }
    @GeneratedBy(DispatchPrimFunNode.class)
    private static final class Uncached extends DispatchPrimFunNode {

        private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object sv, Object fun, Object args, Object rho) {
            if (fun instanceof RFunction) {
                RFunction fun1 = (RFunction) fun;
                if ((args instanceof RPairList)) {
                    RPairList args1 = (RPairList) args;
                    {
                        TruffleLanguage.ContextReference<RContext> s2_ = null;
                        {
                            // A fresh slow-path call node is made on every call, since this
                            // instance stores nothing between calls.
                            ExplicitFunctionCall callNode__ = DispatchPrimFunNode.createSlowPathFunctionCallNode();
                            s2_ = truffleRLanguageContextReference_;
                            return DispatchPrimFunNode.dispatchGeneric(sv, fun1, args1, rho, callNode__, s2_);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {sv, fun, args, rho});
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

    }
    /**
     * Each created node starts with state zero and specializes on its first execution.
     */
    public static DispatchPrimFunNode create() {
        return new DispatchPrimFunNodeGen();
    }

    public static DispatchPrimFunNode getUncached() {
        return UNCACHED;
    }

}
