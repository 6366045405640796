/*
 * Runs a do.call-style call, picking one of two paths by the first argument: a value convertible
 * to a string vector (a function name) or an RFunction. The other three arguments must be an
 * RList, a boolean and an REnvironment. execute checks the state_ bits without locking, and any
 * miss falls back to executeAndSpecialize, which under the node lock inserts child nodes,
 * publishes new bits and then calls doCall. The nested DoCallInternal node keeps a bounded
 * per-frame-descriptor cache for its fast path. It switches for good to a single slow path once
 * that cache cannot serve a call.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.function.call.RExplicitCallNode;
import com.oracle.truffle.r.nodes.function.call.SlowPathExplicitCall;
import com.oracle.truffle.r.nodes.function.visibility.GetVisibilityNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.ClosureCache;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DoCall.class)
public final class DoCallNodeGen extends DoCall {

    /**
     * Bit 0b1 marks the string-vector path (call0) and 0b10 the function path (call1). Bits 0b1100
     * hold the implicit-cast code from specializeImplicitRStringVector, shifted left by 2. Writes
     * happen only under the lock, while execute reads the field without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * call0_internal_ and call0_getNode_ serve only the string-vector path; call1_internal_ is a
     * separate DoCallInternal for the function path, so each path keeps its own caches.
     */
    @Child private DoCallInternal call0_internal_;
    @Child private GetFunctions.Get call0_getNode_;
    @Child private DoCallInternal call1_internal_;

    private DoCallNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        // Argument types are tested only if some path is already active, in the order list,
        // boolean, environment. Any mismatch drops to respecialization below.
        if ((state & 0b11) != 0 /* is-active call0 || call1 */ && arg1Value instanceof RList) {
            RList arg1Value_ = (RList) arg1Value;
            if (arg2Value instanceof Boolean) {
                boolean arg2Value_ = (boolean) arg2Value;
                if (arg3Value instanceof REnvironment) {
                    REnvironment arg3Value_ = (REnvironment) arg3Value;
                    // The stored cast code must accept arg0. For example, state 0b0101 passes code
                    // 1, and a value needing a different implicit conversion fails here and goes
                    // to respecialization.
                    if ((state & 0b1) != 0 /* is-active call0 */ && RTypesGen.isImplicitRStringVector((state & 0b1100) >>> 2, arg0Value)) {
                        RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b1100) >>> 2, arg0Value);
                        return doCall(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, call0_internal_, call0_getNode_);
                    }
                    if ((state & 0b10) != 0 /* is-active call1 */ && arg0Value instanceof RFunction) {
                        RFunction arg0Value_ = (RFunction) arg0Value;
                        return doCall(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, call1_internal_);
                    }
                }
            }
        }
        // Compiled code that assumed the current state is invalidated before the node is
        // rewritten, and execution continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value, arg3Value);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        // The lock covers only the child insertion and the state update. It is released before
        // doCall runs, and hasLock stops the finally block from unlocking a second time.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (arg1Value instanceof RList) {
                RList arg1Value_ = (RList) arg1Value;
                if (arg2Value instanceof Boolean) {
                    boolean arg2Value_ = (boolean) arg2Value;
                    if (arg3Value instanceof REnvironment) {
                        REnvironment arg3Value_ = (REnvironment) arg3Value;
                        int rStringVectorCast0;
                        // A nonzero result is the cast code for arg0. The string-vector case is
                        // tried before the RFunction case, so any arg0 accepted by this check
                        // takes the call0 path.
                        if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                            RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                            // These assignments replace whatever call0 children existed before.
                            // The new cast code is ORed into the bits already in state rather than
                            // overwriting them.
                            this.call0_internal_ = super.insert(DoCallInternal.create());
                            this.call0_getNode_ = super.insert(DoCall.createGet());
                            state |= rStringVectorCast0 << 2;
                            state |= 0b1 /* is-active call0 */;
                            // state_ is written only after the children are assigned, so an
                            // unlocked reader that sees the bit also finds the children in place.
                            this.state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return doCall(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.call0_internal_, this.call0_getNode_);
                        }
                        if (arg0Value instanceof RFunction) {
                            RFunction arg0Value_ = (RFunction) arg0Value;
                            this.call1_internal_ = super.insert(DoCallInternal.create());
                            state |= 0b10 /* is-active call1 */;
                            this.state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return doCall(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.call1_internal_);
                        }
                    }
                }
            }
            // Reached when arg1 is not a list, arg2 not a boolean, arg3 not an environment, or
            // arg0 is neither convertible to a string vector nor an RFunction. All four values are
            // reported, with no child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // The low two bits decide the cost: none set means uninitialized, exactly one means
        // monomorphic, and both mean polymorphic. The cast-code bits are ignored.
        int state = state_;
        if ((state & 0b11) == 0 /* only-inactive call0 && call1 */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11) == 0b1 /* only-active call0 */ || (state & 0b11) == 0b10 /* only-active call1 */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static DoCall create() {
        return new DoCallNodeGen();
    }

    /**
     * Inner node whose state_ uses bit 0b1 for the per-descriptor fast path and 0b10 for the slow
     * path. exclude_ bit 0b1 blocks the fast path from ever being chosen again.
     */
    @GeneratedBy(DoCall.DoCallInternal.class)
    protected static final class DoCallInternalNodeGen extends DoCallInternal {

        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Looked up on the first specialization that needs the context and then reused; execute
         * reads it without a null check.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
        /**
         * Head of a singly linked list of cache entries, newest first, each keyed by the frame
         * descriptor of the environment argument.
         */
        @Child private FastPathInEvalFrameData fastPathInEvalFrame_cache;
        @Child private SlowPathInEvalFrameData slowPathInEvalFrame_cache;

        private DoCallInternalNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, String arg0Value, RFunction arg1Value, RList arg2Value, boolean arg3Value, REnvironment arg4Value) {
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active fastPathInEvalFrame */) {
                    // The frame descriptor of arg4Value is compared by identity with each entry.
                    // The list length is capped, so the loop can be unrolled in compiled code.
                    for (FastPathInEvalFrameData s1_ = fastPathInEvalFrame_cache; s1_ != null; s1_ = s1_.next_) {
                        if (getFrameDescriptor(arg4Value) == s1_.fd_) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            RContext ctx__ = truffleRLanguageContextReference__.get();
                            return doFastPathInEvalFrame(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, ctx__, s1_.fd_, s1_.explicitCallNode_, s1_.getVisibilityNode_, s1_.quoteProfile_, s1_.symbolsClosureCache_, s1_.languagesClosureCache_, s1_.containsRSymbolProfile_);
                        }
                    }
                }
                // Only reached when no cached descriptor matched or the fast path is inactive.
                // After the switch in executeAndSpecialize, this is the only active path.
                if ((state & 0b10) != 0 /* is-active slowPathInEvalFrame */) {
                    SlowPathInEvalFrameData s2_ = this.slowPathInEvalFrame_cache;
                    if (s2_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        RContext ctx__1 = truffleRLanguageContextReference__1.get();
                        return doSlowPathInEvalFrame(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, ctx__1, s2_.slowPathExplicitCall_, s2_.quoteProfile_, s2_.containsRSymbolProfile_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, String arg0Value, RFunction arg1Value, RList arg2Value, boolean arg3Value, REnvironment arg4Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                RContext ctx__ = null;
                // The fast path is considered only while it has not been excluded.
                if (exclude == 0 /* is-not-excluded fastPathInEvalFrame */) {
                    int count1_ = 0;
                    FastPathInEvalFrameData s1_ = fastPathInEvalFrame_cache;
                    if ((state & 0b1) != 0 /* is-active fastPathInEvalFrame */) {
                        while (s1_ != null) {
                            // On a hit the context is fetched and the loop stops with s1_ set. On
                            // a miss count1_ grows, so after a full walk it equals the number of
                            // cached entries.
                            if (getFrameDescriptor(arg4Value) == s1_.fd_) {
                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__2 = this.truffleRLanguageContextReference_;
                                if (truffleRLanguageContextReference__2 == null) {
                                    this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__2 = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                ctx__ = truffleRLanguageContextReference__2.get();
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // A new entry is added only while the cache holds fewer than
                    // DSLConfig.getCacheSize(10) entries. For example, with a limit of 10 and ten
                    // distinct descriptors cached, an eleventh descriptor leaves s1_ null and the
                    // code falls through to the slow path.
                    if (s1_ == null) {
                        FrameDescriptor fd__ = getFrameDescriptor(arg4Value);
                        if (getFrameDescriptor(arg4Value) == fd__ && count1_ < (DSLConfig.getCacheSize(10))) {
                            // The new entry links to the current head and becomes the new head.
                            s1_ = super.insert(new FastPathInEvalFrameData(fastPathInEvalFrame_cache));
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__3 = this.truffleRLanguageContextReference_;
                            if (truffleRLanguageContextReference__3 == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__3 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctx__ = truffleRLanguageContextReference__3.get();
                            s1_.fd_ = fd__;
                            s1_.explicitCallNode_ = s1_.insertAccessor(RExplicitCallNode.create());
                            s1_.getVisibilityNode_ = s1_.insertAccessor(GetVisibilityNode.create());
                            s1_.quoteProfile_ = ConditionProfile.createBinaryProfile();
                            s1_.symbolsClosureCache_ = new ClosureCache.SymbolClosureCache();
                            s1_.languagesClosureCache_ = new ClosureCache.RNodeClosureCache();
                            s1_.containsRSymbolProfile_ = BranchProfile.create();
                            // The head and the state bit are published only after every field of
                            // the entry is filled in.
                            this.fastPathInEvalFrame_cache = s1_;
                            state |= 0b1 /* is-active fastPathInEvalFrame */;
                            this.state_ = state;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doFastPathInEvalFrame(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, ctx__, s1_.fd_, s1_.explicitCallNode_, s1_.getVisibilityNode_, s1_.quoteProfile_, s1_.symbolsClosureCache_, s1_.languagesClosureCache_, s1_.containsRSymbolProfile_);
                    }
                }
                RContext ctx__1 = null;
                // The slow path is reached when the fast path is excluded or the cache is full,
                // and each arrival here installs a fresh entry.
                SlowPathInEvalFrameData s2_ = super.insert(new SlowPathInEvalFrameData());
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__4 = this.truffleRLanguageContextReference_;
                if (truffleRLanguageContextReference__4 == null) {
                    this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__4 = super.lookupContextReference(TruffleRLanguage.class);
                }
                ctx__1 = truffleRLanguageContextReference__4.get();
                s2_.slowPathExplicitCall_ = s2_.insertAccessor(SlowPathExplicitCall.create());
                s2_.quoteProfile_ = ConditionProfile.createBinaryProfile();
                s2_.containsRSymbolProfile_ = BranchProfile.create();
                this.slowPathInEvalFrame_cache = s2_;
                // Setting the exclude bit and dropping the fast cache makes the switch one-way:
                // later calls for any descriptor use doSlowPathInEvalFrame.
                this.exclude_ = exclude |= 0b1 /* exclude fastPathInEvalFrame */;
                this.fastPathInEvalFrame_cache = null;
                state = state & ~0b1 /* remove fastPathInEvalFrame */;
                state |= 0b10 /* is-active slowPathInEvalFrame */;
                this.state_ = state;
                lock.unlock();
                hasLock = false;
                return doSlowPathInEvalFrame(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, ctx__1, s2_.slowPathExplicitCall_, s2_.quoteProfile_, s2_.containsRSymbolProfile_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // The cost is monomorphic when one path is active and the fast cache has at most one
            // entry. The slow path alone always counts as monomorphic, because the fast cache is
            // null by then.
            int state = state_;
            if (state == 0 /* only-inactive */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                FastPathInEvalFrameData s1_ = this.fastPathInEvalFrame_cache;
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static DoCallInternal create() {
            return new DoCallInternalNodeGen();
        }

        /**
         * One fast-path cache entry per frame descriptor, holding its own explicit call node,
         * visibility node, quote and symbol profiles, and symbol and language closure caches. It
         * reports NodeCost.NONE so the entry itself does not change the parent's cost, and
         * insertAccessor lets the outer node adopt children into it.
         */
        @GeneratedBy(DoCall.DoCallInternal.class)
        private static final class FastPathInEvalFrameData extends Node {

            @Child FastPathInEvalFrameData next_;
            @CompilerDirectives.CompilationFinal FrameDescriptor fd_;
            @Child RExplicitCallNode explicitCallNode_;
            @Child GetVisibilityNode getVisibilityNode_;
            @CompilerDirectives.CompilationFinal ConditionProfile quoteProfile_;
            @CompilerDirectives.CompilationFinal ClosureCache.SymbolClosureCache symbolsClosureCache_;
            @CompilerDirectives.CompilationFinal ClosureCache.RNodeClosureCache languagesClosureCache_;
            @CompilerDirectives.CompilationFinal BranchProfile containsRSymbolProfile_;

            FastPathInEvalFrameData(FastPathInEvalFrameData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T newNode) {
                return super.insert(newNode);
            }
        }

        /**
         * Single slow-path entry holding the slow explicit call node and its two profiles. The
         * outer node inserts it and fills it through insertAccessor.
         */
        @GeneratedBy(DoCall.DoCallInternal.class)
        private static final class SlowPathInEvalFrameData extends Node {

            @Child SlowPathExplicitCall slowPathExplicitCall_;
            @CompilerDirectives.CompilationFinal ConditionProfile quoteProfile_;
            @CompilerDirectives.CompilationFinal BranchProfile containsRSymbolProfile_;

            SlowPathInEvalFrameData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T newNode) {
                return super.insert(newNode);
            }
        }
    }
}
