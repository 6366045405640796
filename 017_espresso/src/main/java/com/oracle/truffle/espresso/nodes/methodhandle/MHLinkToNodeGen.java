/*
 * Dispatches a method-handle linkTo call, keyed by Method.MethodVersion and by the intrinsic id
 * passed to the base class. Each call either hits a chain of at most five cached direct call
 * nodes, one per inlinable target version, or goes through one shared indirect call node.
 * executeCall checks the state bits on the fast path. On a miss it invalidates compiled code and
 * calls executeAndSpecialize, which holds the node lock while it extends the cache or permanently
 * switches to the indirect path. getCost derives the node's polymorphism from the same state.
 */
package com.oracle.truffle.espresso.nodes.methodhandle;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.runtime.MethodHandleIntrinsics;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MHLinkToNode.class)
public final class MHLinkToNodeGen extends MHLinkToNode {

    /**
     * Bit 0 marks the direct cache active, bit 1 the indirect call; zero means uninitialized.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 0 records that the direct path was given up and must stay off.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Newest-first linked list of cached target versions.
     */
    @Child private MHLinkToNodeGen.DirectCallData directCache;
    @Child private IndirectCallNode indirectCallNode;

    private MHLinkToNodeGen(Method method, MethodHandleIntrinsics.PolySigIntrinsics id) {
        super(method, id);
    }

    @Override
    @ExplodeLoop
    protected Object executeCall(Object[] arguments, Method.MethodVersion target) {
        // A single volatile read keeps the later tests consistent.
        int state_ = state;
        if (state_ != 0 /* is-not Uninitialized */) {
            if ((state_ & 0b1) != 0 /* is-active executeCallDirect(Object[], MethodVersion, MethodVersion, DirectCallNode) */) {
                assert inliningEnabled();
                MHLinkToNodeGen.DirectCallData s1_ = directCache;
                // The loop is unrolled in compiled code, giving one guarded direct call per cached
                // version.
                while (s1_ != null) {
                    if (MHLinkToNode.canInline(target, s1_.cachedTarget)) {
                        return executeCallDirect(arguments, target, s1_.cachedTarget, s1_.directCallNode);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state_ & 0b10) != 0 /* is-active executeCallIndirect(Object[], MethodVersion, IndirectCallNode) */) {
                return executeCallIndirect(arguments, target, indirectCallNode);
            }
        }
        // Rewriting the node tree requires discarding compiled code that depends on it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments, target);
    }

    private Object executeAndSpecialize(Object[] arguments, Method.MethodVersion target) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            int exclude_ = exclude;
            // Caching is attempted only while not excluded and while inlining is enabled.
            if ((exclude_ & 0b1) == 0 /* is-not executeCallDirect_DISABLED */ && inliningEnabled()) {
                int count1_ = 0;
                MHLinkToNodeGen.DirectCallData s1_ = directCache;
                if ((state_ & 0b1) != 0 /* is-active executeCallDirect(Object[], MethodVersion, MethodVersion, DirectCallNode) */) {
                    // Repeats the lookup under the lock in case another thread already cached this
                    // target; count1_ counts the misses.
                    while (s1_ != null && !MHLinkToNode.canInline(target, s1_.cachedTarget)) {
                        s1_ = s1_.next;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    Method.MethodVersion target1 = target;
                    // A sixth distinct version finds count1_ equal to 5, so nothing is cached and
                    // the node switches to the indirect path.
                    if (MHLinkToNode.canInline(target, target1) && count1_ < (5)) {
                        // Prepends the new entry ahead of the current head.
                        s1_ = super.insert(new MHLinkToNodeGen.DirectCallData(directCache));
                        s1_.cachedTarget = target1;
                        s1_.directCallNode = s1_.insertChild(DirectCallNode.create(target.getCallTarget()));
                        directCache = s1_;
                        state = state_ = state_ | 0b1;
                    }
                }
                if (s1_ != null) {
                    // The lock is dropped before invoking the target.
                    lock.unlock();
                    hasLock = false;
                    return executeCallDirect(arguments, target, s1_.cachedTarget, s1_.directCallNode);
                }
            }
            // Permanent fallback: the direct path is excluded, the cache is cleared and the state
            // changes, e.g. from 0b1 to 0b10.
            indirectCallNode = super.insert((IndirectCallNode.create()));
            exclude = exclude_ = exclude_ | 0b1 /* add-excluded-flag executeCallDirect_DISABLED */;
            directCache = null;
            state = state_ = (state_ & 0xfffffffe /* remove-active-flag executeCallDirect(Object[], MethodVersion, MethodVersion, DirectCallNode) */) | 0b10 /* add-active-flag executeCallIndirect(Object[], MethodVersion, IndirectCallNode) */;
            lock.unlock();
            hasLock = false;
            return executeCallIndirect(arguments, target, indirectCallNode);
        } finally {
            // Covers the case where an exception is thrown before either explicit unlock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single set bit means one path; the direct path with two or more entries still
            // counts as polymorphic.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                MHLinkToNodeGen.DirectCallData s1_ = directCache;
                if (s1_ == null || s1_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Cache entry pairing a target version with the direct call node created for its call target.
     */
    @GeneratedBy(MHLinkToNode.class)
    private static final class DirectCallData extends Node {

        @Child MHLinkToNodeGen.DirectCallData next;
        @CompilationFinal Method.MethodVersion cachedTarget;
        @Child DirectCallNode directCallNode;

        DirectCallData(MHLinkToNodeGen.DirectCallData next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own; the outer node's getCost already covers the cache.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected insert so the direct call node is adopted under this entry.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertChild(T n) {
            return super.insert(n);
        }
    }

    public static MHLinkToNode create(Method method, MethodHandleIntrinsics.PolySigIntrinsics id) {
        return new MHLinkToNodeGen(method, id);
    }

}
